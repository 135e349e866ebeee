/*
 * Drives the song list screen through Robolectric. Each test builds PlayMusicActy_music with one
 * prefixed extra, runs the main looper and takes the SongListFragment from R.id.fragmentContainer.
 * Setup clears Gapplication.musicService and seeds four songs, one of them expected to be filtered
 * out. It then takes a MusicService from the Songs helper, so taps can be checked against the
 * service's index and playing state. Assertions read the static SongListFragment.currentSongs, so
 * each newly opened screen replaces what the previous one left there. Row menus are reached by
 * long press or by posting a what=1 message to the static handler.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelnotra.mp3player.audioplayer.activities_music.PlayMusicActy_music;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.media.Playlist;
import testsupport.Songs;

/** The song list screen as the tabs open it. */
@RunWith(RobolectricTestRunner.class)
public class SongListScreenTest {
    /**
     * Prefix joined to every extra key, so open("artist", ...) puts an extra named X + "artist".
     */
    private static final String X = "com.pelnotra.mp3player.audioplayer.";
    private Application app;
    private MusicService service;
    /**
     * Media store ids returned by Songs.add, used as playlist members and to check which id
     * remains after a removal.
     */
    private long morning, night, blue;
    /**
     * Controller of the screen opened last, kept so a test can pause, stop or destroy it after
     * open returns.
     */
    private ActivityController<PlayMusicActy_music> shown;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared first so that a service left by an earlier test cannot satisfy the assertSame
        // check on the static field.
        Gapplication.musicService = null;
        Songs.install();
        morning = Songs.add(app, "Morning Light", "Ana Reyes", "First Steps", "Pop", 185000);
        night = Songs.add(app, "Night Drive", "The Coasters", "Highways", "Rock", 242000);
        blue = Songs.add(app, "Blue River", "Ana Reyes", "First Steps", "Pop", 201000);
        Songs.add(app, "Short Intro", "Ana Reyes", "First Steps", "Pop", 15000); // at the filter: dropped
        // The screen binds MusicService; hand it a real one.
        service = Songs.serveMusicService(app);
    }

    /**
     * A Long value is put as a long extra and anything else is cast to String, so an Integer value
     * would throw ClassCastException.
     */
    private SongListFragment open(String key, Object value) {
        Intent intent = new Intent(app, PlayMusicActy_music.class);
        if (value instanceof Long) intent.putExtra(X + key, (Long) value);
        else intent.putExtra(X + key, (String) value);
        shown = Robolectric.buildActivity(PlayMusicActy_music.class, intent).setup();
        PlayMusicActy_music activity = shown.get();
        // Runs the work that setup posted to the main looper, so the list is filled before the
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (SongListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Reads the static currentSongs, not this fragment's adapter, so the titles are those of
     * whichever screen loaded last.
     */
    private List<String> songsFor(String key, Object value) {
        open(key, value);
        return Songs.titles(SongListFragment.currentSongs);
    }

    @Test
    public void albumScreenListsTheAlbumAndPlaysATappedSong() {
        SongListFragment f = open("album_name", "First Steps");
        // Morning Light, added first, comes before Blue River here, while the artist screen below
        // lists the same two the other way round.
        assertEquals(List.of("Morning Light", "Blue River"), Songs.titles(SongListFragment.currentSongs));
        assertEquals(2, f.songList.getAdapter().getCount());
        assertSame(service, Gapplication.musicService);

        // A null view at position 1 goes straight to the item click listener, and the service's
        // index is expected to equal the tapped row.
        f.songList.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.getSongIndex());
        assertTrue(service.isPlaying());
        assertEquals("Blue River", ((TextView) f.getView().findViewById(R.id.titile)).getText().toString());
        assertEquals(android.view.View.VISIBLE, f.pauseButton.getVisibility());
    }

    @Test
    public void eachExtraSelectsItsSongs() {
        // The Rock genre id is looked up by name in the genres table, since Songs.add returns only
        // the song id.
        long playlist = createPlaylist("Road", morning, night);
        Cursor g = app.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name = ?", new String[]{"Rock"}, null);
        g.moveToFirst();
        long rock = g.getLong(0);
        g.close();

        assertEquals(List.of("Blue River", "Morning Light"),
                songsFor("artist", "Ana Reyes"));
        assertEquals(List.of("Night Drive"), songsFor("genre_id", rock));
        // Playlist members come out in reverse of the provider's order.
        assertEquals(List.of("Night Drive", "Morning Light"), songsFor("playlist_id", playlist));
        // Recently added (-2): newest first.
        assertEquals(List.of("Blue River", "Night Drive", "Morning Light"),
                songsFor("playlist_id", -2L));
        // The extra file lies in a folder whose name starts with "Music", so a plain string prefix
        // match would include it; the expected list has only the three seeded songs.
        String folder = app.getFilesDir() + "/Music";
        ContentValues sibling = new ContentValues();   // in "Music Live", not in "Music"
        sibling.put(MediaStore.Audio.Media.DATA, folder + " Live/Encore.mp3");
        sibling.put(MediaStore.Audio.Media.TITLE, "Encore");
        sibling.put(MediaStore.Audio.Media.DURATION, 200000);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, sibling);
        assertEquals(List.of("Blue River", "Morning Light", "Night Drive"),
                songsFor("folder_path", folder));
        // No extra: nothing to show.
        assertEquals(List.of(), songsFor("none", ""));
    }

    @Test
    public void closingAScreenUnbindsAndATapBackHerePlaysThisScreensSong() {
        // The album screen is only paused and stopped, so it stays alive while the artist screen
        // opens and is destroyed.
        SongListFragment album = open("album_name", "First Steps");   // Morning Light, Blue River
        ActivityController<PlayMusicActy_music> albumScreen = shown.pause().stop();
        SongListFragment artist = open("artist", "Ana Reyes");        // Blue River, Morning Light
        shown.pause().stop().destroy();
        // getUnboundServiceConnections lists connections passed to unbindService, so destroying
        // the artist screen must release that screen's own connection.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(artist.musicConnection));
        albumScreen.restart().resume();

        // Row 0 is Morning Light on the album screen but Blue River on the artist screen, so a
        // list left from the destroyed screen would play the wrong song.
        album.songList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Morning Light", service.songs.get(service.getSongIndex()).title);
        assertEquals("Morning Light", ((TextView) album.getView().findViewById(R.id.titile)).getText().toString());
    }

    @Test
    public void tagEditsThatCannotBeWrittenAreNotReportedAsSaved() {
        SongListFragment f = open("album_name", "First Steps");
        // Row 0's menu comes from a long press and row 1's from the handler, so both routes must
        // reach the same edit behaviour.
        f.songList.getOnItemLongClickListener().onItemLongClick(f.songList, f.songList, 0, 0);
        saveEditOfAGoneFile(0);
        showRowMenu(f, 1);
        saveEditOfAGoneFile(1);
    }

    /** Opens the edit dialog from the latest row menu, removes the song's file, then presses OK. */
    private void saveEditOfAGoneFile(int position) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        // The file is deleted only after the dialog has opened, so the fields were filled from a
        // present file and only the write can fail.
        assertTrue(new File(SongListFragment.currentSongs.get(position).path).delete());
        edit.findViewById(R.id.btnOK).performClick();
        assertEquals("Edit failed", ShadowToast.getTextOfLatestToast());
        // A failed write must toast "Edit failed" and leave the dialog open, not close it as if
        // saved.
        assertTrue(edit.isShowing());
    }

    @Test
    public void trackMenuRemovesFromThisPlaylistOnly() {
        long playlist = createPlaylist("Road", morning, night);
        SongListFragment f = open("playlist_id", playlist);
        assertEquals(List.of("Night Drive", "Morning Light"), Songs.titles(SongListFragment.currentSongs));

        Menu menu = showRowMenu(f, 0);
        // On a real playlist the row menu offers removal and hides add-to-playlist.
        assertNull(menu.findItem(R.id.action_add_to_playlist));
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(menu.findItem(R.id.action_remove_from_playlist));

        assertEquals(List.of("Morning Light"), Songs.titles(SongListFragment.currentSongs));
        // The removal also shrinks the service's list from two to one, so the queue follows the
        // screen's list.
        assertEquals(1, service.getSongCount());
        assertEquals("Remove Successfull", ShadowToast.getTextOfLatestToast());
        // Only morning's id remains among the members, so row 0, Night Drive, is the one removed.
        Cursor c = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(morning, c.getLong(0));
        c.close();
        // The song itself stays in the store.
        assertEquals(3, songsFor("playlist_id", -2L).size());

        // Recently added is no real playlist: it offers add-to-playlist instead.
        Menu recent = showRowMenu(open("playlist_id", -2L), 0);
        assertNotNull(recent.findItem(R.id.action_add_to_playlist));
        assertNull(recent.findItem(R.id.action_remove_from_playlist));
    }

    /**
     * Builds what=1, arg1 = row and obj = the list, sends it to the static handler, then idles so
     * the handler shows the popup before its menu is read.
     */
    private Menu showRowMenu(SongListFragment f, int position) {
        Message m = Message.obtain();
        m.what = 1;
        m.arg1 = position;
        m.obj = f.songList;
        SongListFragment.handler.sendMessage(m);
        shadowOf(Looper.getMainLooper()).idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup.getMenu();
    }

    private long createPlaylist(String name, long... ids) {
        Playlist.createPlaylist(app, name);
        long id = Playlist.getPlaylistId(app, name);
        // Song ids are cast to int for addToPlaylist, so an id above Integer.MAX_VALUE would wrap.
        for (long songId : ids) Playlist.addToPlaylist(app.getContentResolver(), (int) songId, id);
        return id;
    }
}
