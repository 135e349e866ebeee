/*
 * Builds a small music library for Robolectric tests and serves the app's playback service.
 * install replaces the "media" provider with MediaStoreStandIn and has to come first. add then
 * writes an MP3 with jaudiotagger, inserts its row through the content resolver and registers
 * playback info with ShadowMediaPlayer for both its file path and its content Uri. The static seq
 * counter is shared by every add in the JVM and never reset, so date_added only rises; titles and
 * members read results back.
 */
package testsupport;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;

import host.media.MediaStoreStandIn;

/** Seeds the media store stand-in with songs backed by small real MP3 files. */
public final class Songs {
    /**
     * Counts every add since the class loaded; added to the current second it keeps date_added
     * strictly rising even when several songs are added within one second.
     */
    private static long seq;

    private Songs() {
    }

    /** Starts the playback service and hands its binder to whoever binds it, as the device does. */
    public static MusicService serveMusicService(Application app) {
        // setupService creates the service; the binder from onBind with an empty Intent is then
        // handed to every bindService aimed at MusicService's component.
        MusicService service = Robolectric.setupService(MusicService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(new Intent()));
        return service;
    }

    /** The titles of songs, in their order. */
    public static List<String> titles(List<Song_music> songs) {
        List<String> t = new ArrayList<>();
        for (Song_music s : songs) t.add(s.title);
        return t;
    }

    /** The audio ids of a playlist's members, in play order. */
    public static List<Long> members(Context ctx, long playlistId) {
        List<Long> ids = new ArrayList<>();
        // The members URI on volume "external"; MediaStoreStandIn sorts these rows by play_order
        // when no sort order is given.
        try (Cursor c = ctx.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    /** Puts the media store stand-in in place of Robolectric's own "media" provider. */
    public static void install() {
        // Each call registers a new provider whose onCreate opens an empty in-memory database, so
        // songs from an earlier install are not seen afterwards.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /**
     * Writes an MP3 file (tagged with title/artist/album/genre) under the app's files dir, adds its
     * audio row and registers MediaPlayer media info for both its path and its content Uri.
     */
    public static long add(Context ctx, String title, String artist, String album, String genre, long durationMs) {
        File dir = new File(ctx.getFilesDir(), "Music");
        dir.mkdirs();
        // Characters other than letters, digits, space, underscore and hyphen become underscores:
        // "Rock & Roll" gives "Rock _ Roll".
        String name = title.replaceAll("[^A-Za-z0-9 _-]", "_");
        File file = new File(dir, name + ".mp3");
        // A name already taken gets a number from 2 up: a second "Blue River" is written as "Blue
        // River (2).mp3".
        for (int i = 2; file.exists(); i++) file = new File(dir, name + " (" + i + ").mp3");
        writeMp3(file, title, artist, album, genre);

        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put(MediaStore.Audio.Media.ALBUM, album);
        v.put(MediaStore.Audio.Media.GENRE, genre);
        v.put(MediaStore.Audio.Media.DURATION, durationMs);
        v.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // Read after writeMp3, so the size includes the ID3 tag.
        v.put(MediaStore.Audio.Media.SIZE, file.length());
        v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        // Each song counts as added a second after the one before (date_added is in seconds).
        v.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + (++seq));
        Uri uri = ctx.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        // MediaStoreStandIn answers with the table URI plus the new row's _id, so this is the
        // audio id.
        long id = ContentUris.parseId(uri);

        // The duration comes from the caller, not from the file, which holds about a second of
        // audio; a preparation delay of 0 makes prepare finish at once.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) durationMs, 0);
        // ShadowMediaPlayer fails setDataSource for a source it has no info for, so the same info
        // is registered under the path and under the media Uri, whichever the app plays from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx,
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)), info);
        return id;
    }

    /** 40 silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono), then an ID3 tag. */
    private static void writeMp3(File file, String title, String artist, String album, String genre) {
        // 417 bytes is one unpadded frame at 128 kbit/s and 44.1 kHz: 144 × 128000 / 44100 =
        // 417.96, rounded down; forty frames of 1152 samples last about 1.04 s.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                for (int i = 0; i < 40; i++) out.write(frame);
            }
            // The file is read back so jaudiotagger can create the default tag for an MP3 before
            // fields are set; commit writes that tag into the same file.
            AudioFile audio = AudioFileIO.read(file);
            Tag tag = audio.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, title);
            // A null artist, album or genre is left out of the tag rather than written.
            if (artist != null) tag.setField(FieldKey.ARTIST, artist);
            if (album != null) tag.setField(FieldKey.ALBUM, album);
            if (genre != null) tag.setField(FieldKey.GENRE, genre);
            audio.commit();
        } catch (Exception e) {
            // Failures come out unchecked, with the file named, so callers need no throws clause.
            throw new RuntimeException("could not write " + file, e);
        }
    }
}
