/*
 * Exercises the now playing screen hosted by MusicPlayerActivity against a real MusicService that
 * Robolectric creates, holding three one-minute songs. setUp stores the songs in the fake
 * provider, mirrors each as a Song_music with its content uri and file path, hands the list to the
 * service and publishes the service through the static Gapplication.musicService, which tearDown
 * clears again. open() builds the activity with the extras a tapped song in the list would send,
 * and idle() advances the paused main looper by a set time so delayed screen updates run. The last
 * test feeds synthetic flings straight into the swipe detector's handler.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelnotra.mp3player.audioplayer.activities_music.MusicPlayerActivity;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.media.Playlist;
import app.ui.dialogs.SwipeGestureListener;
import testsupport.Songs;

/** The now playing screen, its gestures and its favourite toggle. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingScreenTest {
    private static final String X = "com.pelnotra.mp3player.audioplayer.";
    private Application app;
    private MusicService service;
    /**
     * Insertion order fixes the indices the tests use: 0 Alpha, 1 Bravo, 2 Charlie.
     */
    private final ArrayList<Song_music> songs = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Songs.install();
        for (String title : new String[]{"Alpha", "Bravo", "Charlie"}) songs.add(song(title));
        // setupService creates the service and runs its onCreate before the songs are handed over.
        service = Robolectric.setupService(MusicService.class);
        service.setSongs(songs);
        Gapplication.musicService = service;
    }

    @After
    public void tearDown() {
        // Cleared after each test so the static field does not leak this service into other test
        // classes.
        Gapplication.musicService = null;
    }

    private Song_music song(String title) {
        // Every song lasts 60000 ms and its artist is the title plus " Band", which the title and
        // end-time assertions rely on.
        long id = Songs.add(app, title, title + " Band", "Album", "Pop", 60000);
        Song_music s = new Song_music();
        s.id = (int) id;
        s.title = title;
        s.artist = title + " Band";
        s.albumArt = "";
        s.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        // The file path is read back from the DATA column because Songs.add chooses it; the query
        // is assumed to find the row just inserted.
        Cursor c = app.getContentResolver().query(s.uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        c.moveToFirst();
        s.path = c.getString(0);
        c.close();
        return s;
    }

    /** As the Songs tab opens the player for a tapped song. */
    private NowPlayingFragment open(int position) {
        Intent i = new Intent(app, MusicPlayerActivity.class);
        i.putExtra(X + "current_songs", songs);
        i.putExtra(X + "current_position", position);
        // play_now asks for playback to start at the given position, which the first test confirms
        // through service.isPlaying().
        i.putExtra(X + "play_now", true);
        MusicPlayerActivity a = Robolectric.buildActivity(MusicPlayerActivity.class, i).setup().get();
        // A zero wait runs only the tasks due right now.
        idle(0);
        return (NowPlayingFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static void idle(long ms) {
        // Advances the looper clock by ms, running every task scheduled within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(android.widget.TextView v) {
        return v.getText().toString();
    }

    @Test
    public void playerFollowsTheServiceAndDrivesIt() {
        NowPlayingFragment f = open(1);
        MusicPlayerActivity a = (MusicPlayerActivity) f.getActivity();
        // open(1) starts Bravo, so the service's index is 1.
        assertEquals(1, service.getSongIndex());
        assertTrue(service.isPlaying());
        assertEquals("Bravo", text(f.titleView));
        assertEquals("Bravo Band", text(f.artistView));
        // The action bar title shows the artist, not the song title.
        assertEquals("Bravo Band", a.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, f.pauseButton.getVisibility());
        assertTrue(text(f.toastText).startsWith("Swipe left & right"));
        // The first visit bumps the play-screen usage counter from 0 to 1.
        assertEquals(1, f.prefs.getInt(X + "count_usage_play_screen", 0));

        f.nextButton.performClick();
        // One second lets the delayed refresh run before the new title is read.
        idle(1000);
        assertEquals("Charlie", text(f.titleView));
        // 60000 ms is shown as "01:00", and the seek bar's maximum is kept in milliseconds.
        assertEquals("01:00", text(f.endTime));
        assertEquals(60000, f.seekBar.getMax());

        // The art: swipe right goes back, a tap pauses and plays.
        SwipeGestureListener art = (SwipeGestureListener) shadowOf(f.albumArt).getOnTouchListener();
        // A right swipe steps back from Charlie to Bravo.
        art.onSwipeRight();
        idle(1000);
        assertEquals("Bravo", text(f.titleView));
        // A single tap pauses, and the next one resumes playback.
        art.onSingleTap();
        assertFalse(service.isPlaying());
        assertEquals(View.VISIBLE, f.playButton.getVisibility());
        art.onSingleTap();
        idle(0);
        assertTrue(service.isPlaying());

        f.shuffleButton.performClick();
        assertEquals("Shuffle On", text(f.toastText));
        f.repeatButton.performClick();
        assertEquals("Repeat On", text(f.toastText));
        // Both toggles end up as flags on the service itself.
        assertTrue(service.shuffle && service.repeat);

        // Ringtone cutter: playback pauses and the editor opens on the song's file.
        shadowOf(a).clickMenuItem(R.id.action_ringtone_cutter);
        assertFalse(service.isPlaying());
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals("com.pelnotra.mp3player.audioplayer.ringdroid.RingdroidEditActivity",
                editor.getComponent().getClassName());
        // After the swipe the current song is Bravo, so the editor receives songs.get(1)'s file
        // path as its data.
        assertEquals(songs.get(1).path, editor.getData().toString());
    }

    @Test
    public void openedWithoutASongListKeepsWhatTheServicePlays() {
        // The service already plays Charlie when the activity opens without any extras.
        service.playSong(2, MusicService.notificationId);
        MusicPlayerActivity a = Robolectric.buildActivity(MusicPlayerActivity.class, new Intent(app, MusicPlayerActivity.class)).setup().get();
        idle(1000);
        NowPlayingFragment f = (NowPlayingFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals(View.INVISIBLE, f.nextButton.getVisibility());
        // With no song list in the intent, the screen leaves the service's current song alone and
        // hides the next button.
        assertEquals(2, service.getSongIndex());
    }

    @Test
    public void favouriteAddsAndRemovesTheSongFromMyFavorite() {
        NowPlayingFragment f = open(0);
        assertFalse(f.isFavorite);
        // A song outside the favourites shows ic_favorites_remove; one inside shows ic_favorites.
        assertEquals(R.drawable.ic_favorites_remove, iconOf(f.favoriteButton));

        f.favoriteButton.performClick();
        long favorites = Playlist.getPlaylistId(app, "My Favorite");
        // A non-zero id shows that My Favorite exists once the click has run.
        assertTrue(favorites != 0);
        assertEquals(List.of((long) songs.get(0).id), Songs.members(app, favorites));
        assertEquals(R.drawable.ic_favorites, iconOf(f.favoriteButton));
        assertEquals("Added to My Favorite", text(f.toastText));

        // The next visit reads the membership back, and a second click removes it.
        NowPlayingFragment again = open(0);
        assertTrue(again.isFavorite);
        again.favoriteButton.performClick();
        assertEquals(List.of(), Songs.members(app, favorites));
        assertEquals(R.drawable.ic_favorites_remove, iconOf(again.favoriteButton));
        assertEquals("Removed from My Favorite", text(again.toastText));
    }

    @Test
    public void menuEditsSharesAndDeletesTheSong() throws Exception {
        NowPlayingFragment f = open(2);
        MusicPlayerActivity a = (MusicPlayerActivity) f.getActivity();

        shadowOf(a).clickMenuItem(R.id.action_edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog starts from the song's stored genre, Pop.
        assertEquals("Pop", text((EditText) edit.findViewById(R.id.editGenre)));
        ((EditText) edit.findViewById(R.id.editTitle)).setText("Charlie (Live)");
        edit.findViewById(R.id.btnOK).performClick();
        // OK writes the new title into the audio file's tag, which jaudiotagger reads back here.
        Tag tag = AudioFileIO.read(new File(songs.get(2).path)).getTag();
        assertEquals("Charlie (Live)", tag.getFirst(FieldKey.TITLE));
        assertEquals("Charlie (Live)", text(f.titleView));

        shadowOf(a).clickMenuItem(R.id.action_share_file);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing wraps a send intent in a chooser whose stream is the song's content uri.
        assertEquals(songs.get(2).uri, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        Uri deleted = songs.get(2).uri;
        shadowOf(a).clickMenuItem(R.id.action_delete);
        // Deletion waits for the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Cursor c = app.getContentResolver().query(deleted, null, null, null, null);
        // The provider row is gone, the service list shrinks from three songs to two and the
        // player closes.
        assertEquals(0, c.getCount());
        c.close();
        assertEquals(2, service.getSongCount());
        assertTrue(a.isFinishing());
    }

    @Test
    public void swipeNeedsDistanceAndSpeedAlongTheLongerAxis() {
        final List<String> seen = new ArrayList<>();
        SwipeGestureListener listener = new SwipeGestureListener(app) {
            @Override public void onSwipeRight() { seen.add("right"); }
            @Override public void onSwipeLeft() { seen.add("left"); }
            @Override public void onSwipeUp() { seen.add("up"); }
            @Override public void onSwipeDown() { seen.add("down"); }
        };
        // The handler is built straight around the listener, so onFling can be called without a
        // view or gesture detector.
        SwipeGestureListener.GestureHandler h = new SwipeGestureListener.GestureHandler(listener);
        // With dx 150 and dy -120, x is the longer axis; both 150 px and 200 px/s are above 100,
        // so this counts as a right swipe.
        fling(h, 150, -120, 200, 0);   // x is the longer axis: right
        fling(h, -101, 0, -101, 0);    // just past both limits: left
        fling(h, 100, 0, 5000, 0);     // 100 px is not enough
        // Exactly 100 px/s is not enough, so speed must be strictly above 100, like distance.
        fling(h, 150, 0, 100, 0);      // too slow
        fling(h, 20, 130, 0, 300);     // down
        fling(h, 0, -150, 0, -50);     // too slow upwards
        assertEquals(List.of("right", "left", "down"), seen);
    }

    private static void fling(SwipeGestureListener.GestureHandler h, float dx, float dy, float vx, float vy) {
        // Down at (200, 200) and up 100 ms later, moved by dx and dy; the velocities are passed in
        // separately rather than worked out from the events.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0);
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0);
        h.onFling(down, up, vx, vy);
    }

    private static int iconOf(ImageView v) {
        // Reading the resource id the drawable was created from lets the icon be compared with
        // R.drawable values.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

}
