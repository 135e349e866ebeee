/*
 * Exercises the Songs tab on Mp3PlayerActivity. Setup seeds four songs, takes a MusicService from
 * the helper, builds the activity and finds its Mp3PlayerFragment among the support fragments.
 * Tests tap rows and transport buttons and check the service's index and state. They also check
 * the shuffle, repeat and sort preferences, the state broadcast receiver, and search with Show
 * all. Long-press menus are driven through ShadowPopupMenu for add to playlist, removal, tag edits
 * read back with jaudiotagger, sharing and deletion. The last tests call the loader and sort
 * helper directly for the duration filter, title cutting, row cap and order toggle.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.Playlist;
import testsupport.Songs;

/** The Songs tab and its song menus, on the main screen as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class SongsTabTest {
    /**
     * Prefix for broadcast actions and preference keys, as in X + "state" and X + "is_shuffle".
     */
    private static final String X = "com.pelnotra.mp3player.audioplayer.";
    private Application app;
    private MusicService service;
    private Mp3PlayerActivity activity;
    private Mp3PlayerFragment f;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Gapplication.musicService = null;
        Songs.install();
        Songs.add(app, "Night Drive", "The Coasters", "Highways", "Rock", 242000);
        Songs.add(app, "Blue River", "Ana Reyes", "First Steps", "Pop", 201000);
        Songs.add(app, "Morning Light", "Ana Reyes", "First Steps", "Pop", 185000);
        Songs.add(app, "Short Intro", "Ana Reyes", "First Steps", "Pop", 15000); // not above the filter
        service = Songs.serveMusicService(app);
        // setup() takes the activity through create, start and resume, and the idle lets posted
        // work finish before the fragment is searched for.
        activity = Robolectric.buildActivity(Mp3PlayerActivity.class).setup().get();
        idle();
        // The loop keeps the last matching fragment, and assertNotNull fails every test at setup
        // if the tab is absent.
        for (Fragment fr : activity.getSupportFragmentManager().getFragments()) {
            if (fr instanceof Mp3PlayerFragment) f = (Mp3PlayerFragment) fr;
        }
        assertNotNull(f);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Titles come from the adapter, so they show what the list displays, which can differ from
     * f.songs after a search.
     */
    private List<String> shown() {
        List<String> t = new ArrayList<>();
        ListView list = f.songList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) t.add(((Song_music) list.getAdapter().getItem(i)).title);
        return t;
    }

    /**
     * A toast with a custom view is read through its R.id.toastText field; a plain toast has no
     * view, so its text comes from ShadowToast.
     */
    private String toastText() {
        View v = ShadowToast.getLatestToast().getView();
        return v != null ? ((TextView) v.findViewById(R.id.toastText)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void songsTabListsPlaysAndControls() {
        // Sorted by title, with Short Intro left out by the duration filter.
        assertEquals(List.of("Blue River", "Morning Light", "Night Drive"), shown());
        assertTrue(Gapplication.musicService == service);
        assertEquals(3, service.getSongCount());

        // Tapping row 1 sets the service's index to 1, and the title field shows that row's song,
        // Morning Light.
        f.songList.performItemClick(null, 1, 0);
        idle();
        assertEquals(1, service.getSongIndex());
        assertEquals("Morning Light", f.titleText.getText().toString());
        assertEquals(View.VISIBLE, f.pauseButton.getVisibility());
        f.pauseButton.performClick();
        assertFalse(service.isPlaying());
        assertEquals(View.VISIBLE, f.playButton.getVisibility());
        // From index 1, Next goes to 2 and Previous returns to 1, each after the looper runs.
        f.nextButton.performClick();
        idle();
        assertEquals(2, service.getSongIndex());
        f.previousButton.performClick();
        idle();
        assertEquals(1, service.getSongIndex());

        f.shuffleButton.performClick();
        assertEquals("Shuffle On", toastText());
        // The getBoolean default is false, so a missing key fails the check just like a stored
        // false.
        assertTrue(f.prefs.getBoolean(X + "is_shuffle", false));
        f.repeatButton.performClick();
        assertEquals("Repeat On", toastText());
        assertTrue(f.prefs.getBoolean(X + "is_repeat", false));

        // The service's state broadcast reaches the receiver.
        f.playButton.setVisibility(View.VISIBLE);
        f.pauseButton.setVisibility(View.INVISIBLE);
        // Starting from play visible and pause hidden, a state broadcast with show_playing false
        // is expected to leave pause visible and play hidden.
        app.sendBroadcast(new Intent(X + "state").putExtra("show_playing", false));
        idle();
        assertEquals(View.VISIBLE, f.pauseButton.getVisibility());
        assertEquals(View.INVISIBLE, f.playButton.getVisibility());

        // Search keeps matching titles; Show all brings the rest back.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) search.findViewById(R.id.userInput)).setText("RIVER");
        // The query "RIVER" matches "Blue River", so matching ignores case, and the service's
        // count drops to 1 along with the list.
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Blue River"), shown());
        assertEquals(1, service.getSongCount());
        f.showAllButton.performClick();
        assertEquals(3, shown().size());

        // Sorting by title again while ascending turns the order round.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.sortTitle));
        // The list is already ascending by title, so choosing title again stores DESC under X +
        // "sorting_order" and reverses the rows.
        idle();
        assertEquals("DESC", f.prefs.getString(X + "sorting_order", null));
        assertEquals(List.of("Night Drive", "Morning Light", "Blue River"), shown());
    }

    /**
     * Long-presses the row, clicks the given item in the popup that appears, then runs the looper
     * so the action completes.
     */
    private void menu(int position, int action) {
        ListView list = f.songList;
        list.getOnItemLongClickListener().onItemLongClick(list, list, position, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
        idle();
    }

    @Test
    public void songMenusActOnTheSong() throws Exception {
        // Held as an object because its title is edited below, while its id, path and uri are
        // still needed.
        Song_music blue = f.songs.get(0);
        // A row's more button anchors the menu at that row, not at the row bound last.
        View more = f.songList.getAdapter().getView(0, null, f.songList).findViewById(R.id.more);
        f.songList.getAdapter().getView(1, null, f.songList);
        more.performClick();
        idle();
        assertSame(more, ReflectionHelpers.getField(ShadowPopupMenu.getLatestPopupMenu(), "mAnchor"));
        // Add to playlist: the chooser lists the playlists, the song lands in the one chosen.
        Playlist.createPlaylist(activity, "Road");
        menu(0, R.id.action_add_to_playlist);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = chooser.getListView();
        int road = -1;
        // The chooser row is found by its text rather than an assumed position.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) if ("Road".equals(rows.getAdapter().getItem(i))) road = i;
        rows.performItemClick(null, road, 0);
        long roadId = Playlist.getPlaylistId(activity, "Road");
        assertEquals(List.of((long) blue.id), Songs.members(app, roadId));

        // Remove from the shown playlist: the menu offers it instead of "add".
        f.playlistId = roadId;
        f.songList.getOnItemLongClickListener().onItemLongClick(f.songList, f.songList, 0, 0);
        Menu shownMenu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertNull(shownMenu.findItem(R.id.action_add_to_playlist));
        menu(0, R.id.action_remove_from_playlist);
        assertEquals(List.of(), Songs.members(app, roadId));
        // Removal also drops the row from the displayed list; Show all then brings Blue River back
        // to row 0 for the edit.
        assertEquals(List.of("Morning Light", "Night Drive"), shown());
        f.showAllButton.performClick();

        // Edit tags: written into the file, the list updated, a media scan asked for.
        menu(0, R.id.action_edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Blue River", ((EditText) edit.findViewById(R.id.editTitle)).getText().toString());
        assertEquals("Pop", ((EditText) edit.findViewById(R.id.editGenre)).getText().toString());
        ((EditText) edit.findViewById(R.id.editTitle)).setText("Blue Lake");
        ((EditText) edit.findViewById(R.id.editGenre)).setText("Jazz");
        edit.findViewById(R.id.btnOK).performClick();
        // The tag is read back from the file itself, and the untouched artist field must survive
        // the write.
        Tag tag = AudioFileIO.read(new File(blue.path)).getTag();
        assertEquals("Blue Lake", tag.getFirst(FieldKey.TITLE));
        assertEquals("Jazz", tag.getFirst(FieldKey.GENRE));
        assertEquals("Ana Reyes", tag.getFirst(FieldKey.ARTIST));
        assertEquals("Blue Lake", f.songs.get(0).title);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(blue.path));

        // Share sends the song's Uri.
        menu(0, R.id.action_share_file);
        // Started activities ahead of the chooser are skipped; the chooser's EXTRA_INTENT holds
        // the ACTION_SEND intent carrying the song's uri.
        Intent chooserIntent = shadowOf(activity).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooserIntent.getAction())) chooserIntent = shadowOf(activity).getNextStartedActivity();
        Intent send = chooserIntent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(blue.uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete: gone from the media store, the list and the service.
        menu(0, R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Cursor c = app.getContentResolver().query(blue.uri, null, null, null, null);
        // A null cursor counts as no rows, just as an empty one does.
        assertEquals(0, c == null ? 0 : c.getCount());
        assertEquals(List.of("Morning Light", "Night Drive"), shown());
        assertEquals(2, service.getSongCount());
    }

    @Test
    public void tagEditsThatCannotBeWrittenAreNotReportedAsSaved() {
        menu(0, R.id.action_edit);   // long press
        // f.songs.get(0) is the song of row 0, whose menu was just used.
        saveEditOfAGoneFile(f.songs.get(0));
        f.showSongMenu(f.songList, 1);   // the row's menu button
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_edit));
        saveEditOfAGoneFile(f.songs.get(1));
    }

    /** Removes the song's file while its edit dialog is open, then presses OK. */
    private void saveEditOfAGoneFile(Song_music song) {
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(new File(song.path).delete());
        edit.findViewById(R.id.btnOK).performClick();
        assertEquals("Edit failed", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
    }


    /**
     * Adds a media store row at "/music/" + title with no file behind it, so it serves only for
     * loader checks.
     */
    private void insert(String title, long duration) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.DATA, "/music/" + title);
        v.put(MediaStore.Audio.Media.DURATION, duration);
        v.put(MediaStore.Audio.Media.ARTIST, "A");
        v.put(MediaStore.Audio.Media.ALBUM, "B");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void durationFilterTitleCutCapAndSortToggle() {
        // 15001 ms is just above the 15000 ms filter, and the expected titles show each one cut at
        // its first dot: "Cut.at.dots" becomes "Cut" and "Edge.mp3" becomes "Edge".
        insert("Edge.mp3", 15001);
        insert("Cut.at.dots", 16000);
        List<String> titles = new ArrayList<>();
        for (Song_music s : f.loadSongs()) titles.add(s.title);
        // Strictly longer than the filter (15000 ms): "Short Intro" at exactly 15 s stays out.
        assertEquals(List.of("Blue River", "Cut", "Edge", "Morning Light", "Night Drive"), titles);

        // Five songs already pass the filter, so 205 now qualify, and the loader is expected to
        // return only 201.
        for (int i = 0; i < 200; i++) insert("Song " + i, 60000);
        assertEquals(201, f.loadSongs().size());

        // The same column in the first two arguments flips the order, ASC to DESC and back; a
        // different column gives ASC.
        assertEquals("DESC", f.nextSortOrder("title", "title", "ASC"));
        assertEquals("ASC", f.nextSortOrder("title", "title", "DESC"));
        assertEquals("ASC", f.nextSortOrder("title", "artist", "ASC"));
    }

    @Test
    public void editOfAFileWithoutTagFormatShowsNoEdit() throws Exception {
        // A text file at the song's path has no tag format for the editor to read, so opening the
        // edit gives the toast instead.
        File text = new File(app.getFilesDir(), "notes.txt");
        java.nio.file.Files.write(text.toPath(), "not audio".getBytes());
        f.songs.get(0).path = text.getPath();
        menu(0, R.id.action_edit);
        assertEquals("No edit .m4a file.", ShadowToast.getTextOfLatestToast());
    }
}
