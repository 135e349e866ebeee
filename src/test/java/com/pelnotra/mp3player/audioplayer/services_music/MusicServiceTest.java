/*
 * Tests the playback service against a fake media store, a shadow media player and two fake
 * sensors. service() starts a real service instance and gives it songs inserted into the store.
 * Tests then call its methods, send it start intents or push sensor events, idling the main looper
 * so player callbacks run. Results are read back through fields such as mediaPlayer, remoteViews,
 * shakeDetector, proximityStartTime and preferences, and through recorded broadcasts.
 */
package com.pelnotra.mp3player.audioplayer.services_music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.media.Playlist;
import testsupport.Songs;

/** The playback service, its notification buttons, broadcasts and sensor rules. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private static final String X = "com.pelnotra.mp3player.audioplayer.";
    private Application app;
    private Sensor proximity, accelerometer;
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Songs.install();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A maximum range of 5 lets a reading of 0 stand for near and 5 for far in the proximity
        // test.
        shadowOf(proximity).setMaximumRange(5f);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(proximity);
        sensors.addSensor(accelerometer);
    }

    /**
     * Inserts each song into the fake store as "Song i", 60000 ms long, and copies the row id,
     * title and content URI onto the model, so the service gets URIs the store knows.
     */
    private MusicService service(int count) {
        MusicService s = Robolectric.setupService(MusicService.class);
        ArrayList<Song_music> songs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Song_music song = new Song_music();
            song.id = (int) Songs.add(app, "Song " + i, "Artist", "Album", "Pop", 60000);
            song.title = "Song " + i;
            song.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id);
            songs.add(song);
        }
        s.setSongs(songs);
        return s;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * FLAG_NO_CREATE returns null unless the service already made a pending intent with this
     * request code and action. A non-null result proves the notification built that button; the
     * saved intent is what tapping it sends.
     */
    private Intent button(int requestCode, String action) {
        PendingIntent pi = PendingIntent.getService(app, requestCode,
                new Intent(X + action).setClass(app, MusicService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(action, pi);
        return shadowOf(pi).getSavedIntent();
    }

    /**
     * Returns the latest broadcast with the given action, or null if none was sent; callers then
     * fail with a NullPointerException.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) last = i;
        return last;
    }

    @Test
    public void playsThroughNotificationButtonsAndBroadcasts() {
        app.getSharedPreferences(app.getString(R.string.preference_file_key), 0).edit()
                .putString(X + "theme_color_body", "#FF0000").commit();
        MusicService s = service(3);
        s.playSong(0, MusicService.notificationId);
        idle(0);
        assertTrue(s.isPlaying());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(MusicService.notificationId));
        // Applying remoteViews inflates the notification layout, so its background can be read; it
        // takes the body colour "#FF0000" as opaque red.
        View content = s.remoteViews.apply(app, null);
        assertEquals(0xFFFF0000, ((ColorDrawable) content.findViewById(R.id.notification_layout).getBackground()).getColor());

        s.onStartCommand(button(103, "NEXT"), 0, 1);
        idle(0);
        assertEquals(1, s.getSongIndex());
        s.onStartCommand(button(101, "PAUSE"), 0, 2);
        assertFalse(s.isPlaying());
        // After the pause, the last state broadcast carries show_playing true and song_pos 1.
        Intent state = lastBroadcast(X + "state");
        assertTrue(state.getBooleanExtra("show_playing", false));
        assertEquals(1, state.getIntExtra("song_pos", -1));
        s.onStartCommand(button(105, "PLAY"), 0, 3);
        assertTrue(s.isPlaying());
        s.onStartCommand(button(102, "PREVIOUS"), 0, 4);
        // Idling for a full second lets a seek-progress broadcast go out, and its is_playing extra
        // is true after the previous song starts.
        idle(1000);
        assertEquals(0, s.getSongIndex());
        assertTrue(lastBroadcast(X + "seekprogress").getBooleanExtra("is_playing", false));
        // Only checks that the STOP button's pending intent exists; it is not sent.
        button(104, "STOP");

        // The screen unbinds while the started service lives on: a song asked for later plays.
        shadowOf(s.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        s.onUnbind(new Intent());
        s.playSong(2, MusicService.notificationId);
        idle(0);
        assertTrue(s.isPlaying());
    }

    @Test
    public void indexesWrapRepeatReplaysAndShuffleIsSaved() {
        MusicService s = service(3);
        // With three songs, indexes wrap: next from 2 goes to 0, and previous from 0 goes back to
        // 2.
        s.playSong(2, MusicService.notificationId);
        s.playNext();
        assertEquals(0, s.getSongIndex());
        s.playPrevious();
        assertEquals(2, s.getSongIndex());
        // toggleRepeat returns the new state. With repeat on, completion replays index 2; with it
        // off, completion moves on and wraps to 0.
        assertTrue(s.toggleRepeat());
        s.onCompletion(s.mediaPlayer);
        assertEquals(2, s.getSongIndex());
        assertFalse(s.toggleRepeat());
        s.onCompletion(s.mediaPlayer);
        assertEquals(0, s.getSongIndex());

        assertTrue(s.toggleShuffle());
        // A fresh service instance reads shuffle as true, so the toggle was saved and not kept
        // only in memory.
        assertTrue(Robolectric.setupService(MusicService.class).shuffle);
        // With shuffle on and three songs, 30 calls to next never land on the current index.
        for (int i = 0; i < 30; i++) {
            int before = s.getSongIndex();
            s.playNext();
            assertNotEquals(before, s.getSongIndex());
        }
    }

    @Test
    public void recentlyPlayedKeepsTheLast200() {
        MusicService s = Robolectric.setupService(MusicService.class);
        ArrayList<Song_music> songs = new ArrayList<>();
        // Inserts 201 rows that have titles only; recordRecentlyPlayed takes a position in this
        // song list.
        for (int i = 0; i < 201; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.TITLE, "T" + i);
            Song_music song = new Song_music();
            song.id = (int) ContentUris.parseId(app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v));
            songs.add(song);
        }
        s.setSongs(songs);
        for (int i = 0; i < 201; i++) s.recordRecentlyPlayed(i);
        long id = Playlist.getPlaylistId(app, "Recently Played");
        List<Long> members = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", id),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null)) {
            while (c.moveToNext()) members.add(c.getLong(0));
        }
        // After 201 records the playlist holds 200 entries: the song at position 0 is dropped and
        // the one at position 200 is kept.
        assertEquals(200, members.size());
        assertFalse(members.contains((long) songs.get(0).id));
        assertTrue(members.contains((long) songs.get(200).id));
    }

    @Test
    public void shakeSkipsOncePerHalfSecondAndProximityPausesOrSkips() {
        app.getSharedPreferences(app.getString(R.string.preference_file_key), 0).edit()
                .putBoolean(X + "sensor_on", true).commit();
        MusicService s = service(4);
        s.playSong(0, MusicService.notificationId);
        idle(0);
        // Two back-to-back jolts of 40 on one axis skip only once, from index 0 to 1.
        float[] jolt = {40f, 0f, 0f};
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, jolt).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, jolt).build());
        assertEquals(1, s.getSongIndex());
        // Moving lastShakeTime back 600 ms puts the next shake outside the half-second window
        // without waiting.
        s.shakeDetector.lastShakeTime -= 600; // half a second later
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, jolt).build());
        assertEquals(2, s.getSongIndex());

        float[] near = {0f}, far = {5f};
        // A near reading pauses playback. If proximityStartTime is then moved back 1000 ms, the
        // far reading leaves the index at 2. The next near reading resumes playback, and a short
        // cover followed by far skips to 3.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, near).build());
        assertFalse(s.isPlaying());
        s.proximityStartTime -= 1000; // covered for a second
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, far).build());
        assertEquals(2, s.getSongIndex());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, near).build());
        assertTrue(s.isPlaying());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, far).build());
        assertEquals(3, s.getSongIndex());

        // With sensor_on turned off, updateSensors unregisters both the shake and the proximity
        // listener.
        s.preferences.edit().putBoolean(X + "sensor_on", false).commit();
        s.updateSensors();
        assertFalse(sensors.hasListener(s.shakeDetector));
        assertFalse(sensors.hasListener(s.proximityListener));
    }
}
