/*
 * Checks Playlist's static helpers for creating playlists, looking them up by name, listing them
 * and adding songs, against a resolver prepared by Songs.install before each test.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testsupport.Songs;

/** Playlist's media store helpers on the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = ctx.getContentResolver();

    @Before
    public void setUp() {
        Songs.install();
    }


    /**
     * Inserts an audio row with only a title and returns the id the resolver assigned, so each
     * call gives a new song.
     */
    private int song(String title) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        return (int) ContentUris.parseId(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v));
    }

    @Test
    public void aSecondCreateOrAddOfTheSameIsIgnoredAndAnUnknownNameHasIdZero() {
        Playlist.createPlaylist(ctx, "Road");
        long id = Playlist.getPlaylistId(ctx, "Road");
        assertNotEquals(0, id);
        // A second create with the same name adds nothing.
        Playlist.createPlaylist(ctx, "Road");
        assertEquals(2, Playlist.getAllPlaylists(ctx).size()); // "Recently Added" and "Road"
        // An unknown name yields 0 rather than an error.
        assertEquals(0, Playlist.getPlaylistId(ctx, "Nowhere"));

        int a = song("a");
        Playlist.addToPlaylist(resolver, a, id);
        // Adding the same song again still leaves a single entry.
        Playlist.addToPlaylist(resolver, a, id);
        assertEquals(List.of((long) a), Songs.members(ctx, id));

        // Tracks play in the order they were added, whatever their ids.
        int b = song("b");
        // Song c is never added, so it must not show up.
        song("c");
        int d = song("d");
        Playlist.addToPlaylist(resolver, d, id);
        Playlist.addToPlaylist(resolver, b, id);
        // Members follow the order of addition: d comes before b although b has the smaller id.
        assertEquals(List.of((long) a, (long) d, (long) b), Songs.members(ctx, id));
    }
}
