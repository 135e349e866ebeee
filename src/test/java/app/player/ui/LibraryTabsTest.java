/*
 * Drives the library tabs of Mp3PlayerActivity under Robolectric against a fake media provider
 * filled with three songs, checking what each tab lists, how its search and menus behave and which
 * intent a row tap starts. Every test reaches a page through tab(), which builds the activity
 * once, pages the ViewPager and drains the main looper before returning that page's fragment.
 * rows() renders the adapter's rows to text, answer() fills and confirms the latest prompt dialog,
 * and click() taps a row and requires that the player activity was started. Dialog, popup and
 * toast outcomes are read from Robolectric's shadows, and playlist rows are read straight from the
 * provider.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.PlayMusicActy_music;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.media.Playlist;
import testsupport.Songs;

/** The Playlists, Artists, Albums, Genres and Folders tabs as Mp3PlayerActivity hosts them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {
    /**
     * Prefix shared by the intent extra keys and preference keys the tests read, as in X +
     * "playlist_id".
     */
    private static final String X = "com.pelnotra.mp3player.audioplayer.";
    /**
     * Built lazily by tab() and then reused, so every tab visited in one test belongs to the same
     * activity and pager.
     */
    private Application app;
    private Mp3PlayerActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static service field is cleared first so a service set by an earlier test does not
        // carry over into this class.
        Gapplication.musicService = null;
        Songs.install();
        // Two Ana Reyes songs on First Steps (Pop) and one Coasters song on Highways (Rock); these
        // give the counts asserted later, such as "Ana Reyes | total tracks: 2" and the genres Pop
        // and Rock. Durations are in milliseconds.
        Songs.add(app, "Morning Light", "Ana Reyes", "First Steps", "Pop", 185000);
        Songs.add(app, "Night Drive", "The Coasters", "Highways", "Rock", 242000);
        Songs.add(app, "Blue River", "Ana Reyes", "First Steps", "Pop", 201000);
        Songs.serveMusicService(app);
    }

    /**
     * The cast is unchecked because the adapter hands back a plain Fragment; the caller's variable
     * picks T, as in PlaylistFragment f = tab(1).
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(int page) {
        // setup() takes the activity through create, start and resume on the first call only;
        // later calls just switch pages.
        if (activity == null) activity = Robolectric.buildActivity(Mp3PlayerActivity.class).setup().get();
        // Passing false skips the smooth scroll so the page changes at once, and idle() then runs
        // the queued main-thread work so the fragment has loaded its list before any assertion.
        // The tests use page 1 for Playlists, 2 Artists, 3 Albums, 4 Genres and 5 Folders.
        activity.viewPager.setCurrentItem(page, false);
        idle();
        return (T) activity.pagerAdapter.getItem(page);
    }

    private static void idle() {
        // With Robolectric's paused looper, posted tasks only run when drained; this runs every
        // task that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every row's views with the given ids, joined per row. */
    private List<String> rows(AdapterView<?> list, int... ids) {
        List<String> out = new ArrayList<>();
        ListAdapter a = (ListAdapter) list.getAdapter();
        // A fresh row is inflated for each position, because convertView is null, so nothing is
        // recycled between rows.
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            StringBuilder s = new StringBuilder();
            // Texts of one row are joined with " | ", so ids name and count give "The Coasters |
            // total tracks: 1"; an id that is not a TextView fails the cast.
            for (int id : ids) s.append(s.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
            out.add(s.toString());
        }
        return out;
    }

    /** Types into the latest prompt dialog and presses its OK/YES button. */
    private static void answer(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A null text leaves the dialog's content untouched, which suits confirmation dialogs that
        // have no input field.
        if (text != null) ((EditText) d.findViewById(R.id.userInput)).setText(text);
        // The positive button is pressed either way, and the looper is drained so its result lands
        // before the caller checks.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Intent click(AdapterView<?> list, int position) {
        // A null view and id 0 are enough to reach the list's item click listener with the given
        // position.
        list.performItemClick(null, position, 0);
        // The started intent is popped from the shadow queue; when nothing was started it is null
        // and the next line fails the test on the dereference.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayMusicActy_music.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private void menu(int id) {
        // Asserted true so an item that is missing or not handled fails here rather than silently
        // doing nothing.
        assertTrue(shadowOf(activity).clickMenuItem(id));
        idle();
    }

    private String playlistName(long id) {
        // Reads the name straight from the provider by row id; try-with-resources closes the
        // cursor.
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"name"}, "_id = ?", new String[]{String.valueOf(id)}, null)) {
            // Null when no row has this id, which is how the deletion test tells that a playlist
            // is gone.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void playlistsTabCreatesSearchesAndOpens() {
        PlaylistFragment f = tab(1);
        // A fresh library lists only the three smartlists, in this order.
        assertEquals(List.of("My Favorite", "Recently Played", "Recently Added"), rows(f.playlistView, R.id.txt_playlist_name));

        f.addPlaylistButton.performClick();
        answer("Road Trip");
        // The toast appears after the first, named playlist is stored.
        assertEquals("Create new Playlist", ShadowToast.getTextOfLatestToast());
        f.addPlaylistButton.performClick();
        answer("");  // stored with no name, which the list leaves out
        assertEquals(List.of("My Favorite", "Recently Played", "Recently Added", "Road Trip"),
                rows(f.playlistView, R.id.txt_playlist_name));

        menu(R.id.action_search);
        // Upper-case "ROAD" still finds "Road Trip", so the search ignores case.
        answer("ROAD");
        assertEquals(List.of("Road Trip"), rows(f.playlistView, R.id.txt_playlist_name));
        Intent open = click(f.playlistView, 0);
        // The opened player gets the provider id of the playlist, looked up again by name.
        assertEquals(Playlist.getPlaylistId(app, "Road Trip"), open.getLongExtra(X + "playlist_id", 0));
        assertEquals("Road Trip", open.getStringExtra(X + "playlist_name"));
        f.showAllButton.performClick();
        // Show all brings back all four rows and hides its own button.
        assertEquals(4, f.playlistView.getCount());
        assertEquals(View.INVISIBLE, f.showAllButton.getVisibility());
        // Row 2 is the Recently Added smartlist, which is opened with id -2 rather than a provider
        // row id.
        assertEquals(-2L, click(f.playlistView, 2).getLongExtra(X + "playlist_id", 0));
    }

    @Test
    public void playlistRenameAndDeleteReachTheProviderButSpareSmartlists() {
        // Created before the tab loads, so Gym sits at row 3 after the three smartlists.
        Playlist.createPlaylist(app, "Gym");
        PlaylistFragment f = tab(1);
        long gym = Playlist.getPlaylistId(app, "Gym");

        // Row menu button -> handler -> popup; rename.
        f.playlistAdapter.getView(3, null, f.playlistView).findViewById(R.id.more).performClick();
        idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the rename item, as a tap on that entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_rename));
        // The rename prompt starts filled with the playlist's current name.
        assertEquals("Gym", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.userInput)).getText().toString());
        answer("Workout");
        // Rename reaches both the provider row and the fragment's in-memory list.
        assertEquals("Workout", playlistName(gym));
        assertEquals("Workout", f.playlists.get(3).name);

        // Long press -> popup; delete asks first.
        AdapterView.OnItemLongClickListener longClick = f.playlistView.getOnItemLongClickListener();
        assertTrue(longClick.onItemLongClick(f.playlistView, f.playlistView, 3, 0));
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        // Delete waits for confirmation: the row is still there until answer(null) presses YES.
        assertEquals("Workout", playlistName(gym));
        answer(null);
        assertEquals(null, playlistName(gym));
        // The list drops back to the three smartlists.
        assertEquals(3, f.playlists.size());
        assertEquals("Delete Successfull", ShadowToast.getTextOfLatestToast());

        // Smartlists: neither deleted nor renamed.
        longClick.onItemLongClick(f.playlistView, f.playlistView, 1, 0);
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        // This toast uses a custom layout, so its text is read from the toastText view rather than
        // through getTextOfLatestToast.
        assertEquals("Smartlist cannot be deleted!", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toastText)).getText().toString());
        // The Recently Played row's id still resolves to its name in the provider, so the delete
        // was refused.
        assertEquals("Recently Played", playlistName(f.playlists.get(1).id));
    }

    @Test
    public void artistsAlbumsAndGenresListGroupsSearchSortAndOpen() {
        ArtistsFragment artists = tab(2);
        assertEquals(List.of("Ana Reyes | total tracks: 2", "The Coasters | total tracks: 1"),
                rows(artists.listArtist, R.id.txt_artist_name, R.id.txt_listitem_number_songs));
        menu(R.id.action_search);
        // Lower-case "coast" matches "The Coasters", so artist search ignores case too.
        answer("coast");
        assertEquals(List.of("The Coasters | total tracks: 1"),
                rows(artists.listArtist, R.id.txt_artist_name, R.id.txt_listitem_number_songs));
        assertEquals("The Coasters", click(artists.listArtist, 0).getStringExtra(X + "artist"));
        menu(R.id.sortArtist);
        // The sort item stores "artist" under the sorting_option key.
        assertEquals("artist", activity.prefs.getString(X + "sorting_option", null));

        AlbumsFragment albums = tab(3);
        assertEquals(List.of("First Steps | total tracks: 2", "Highways | total tracks: 1"),
                rows(albums.listAlbums, R.id.txt_album_name, R.id.txt_listitem_number_songs));
        // Row 1 is Highways; the player gets the album name rather than an id.
        assertEquals("Highways", click(albums.listAlbums, 1).getStringExtra(X + "album_name"));

        GenresFragment genres = tab(4);
        assertEquals(List.of("Pop", "Rock"), rows(genres.genresGrid, R.id.txt_genres_name));
        Intent rock = click(genres.genresGrid, 1);
        assertEquals("Rock", rock.getStringExtra(X + "genre_name"));
        // The genre id passed on is the one held by the fragment's own model for that row.
        assertEquals(genres.genres.get(1).id, rock.getLongExtra(X + "genre_id", -1));
    }

    @Test
    public void foldersTabGroupsFoldersBrowsesAndOpens() {
        // The app's files directory serves as the default folder, and the extra rows are placed
        // beneath it.
        String files = app.getFilesDir().getPath();
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit().putString(X + "default_folder", files).commit();
        addRow(files + "/Music/Live/Encore.mp3", 200000);
        addRow(files + "/Music/Live/Jingle.mp3", 15000);   // at the duration filter: left out
        addRow(files + "/Loose.mp3", 90000);

        FolderFragment f = tab(5);
        // Folders come before loose files: Music first, then Loose.mp3.
        assertEquals(List.of("Music", "Loose.mp3"), rows(f.folderList, R.id.txt_folder_name));
        f.folderList.performItemClick(null, 0, 0);   // into Music: its subfolder first, then its songs
        assertEquals(List.of("Live", "Morning Light.mp3", "Night Drive.mp3", "Blue River.mp3"),
                rows(f.folderList, R.id.txt_folder_name));
        assertEquals(View.VISIBLE, f.backButton.getVisibility());

        // Position 2 is Night Drive, after the Live subfolder and Morning Light.
        Intent song = click(f.folderList, 2);
        assertEquals(files + "/Music", song.getStringExtra(X + "folder_path"));
        assertEquals(files + "/Music/Night Drive.mp3", song.getStringExtra(X + "selected_song_path"));
        // Subfolders are not included until the menu item below is used.
        assertEquals(false, song.getBooleanExtra(X + "include_subfolder", true));
        menu(R.id.action_include_subfolder);
        assertTrue(activity.prefs.getBoolean(X + "include_subfolder", false));
        // The floating button plays the whole current folder and now carries the subfolder flag.
        f.fab.performClick();
        Intent folder = shadowOf(activity).getNextStartedActivity();
        assertEquals(files + "/Music", folder.getStringExtra(X + "folder_path"));
        assertTrue(folder.getBooleanExtra(X + "include_subfolder", false));

        f.backButton.performClick();
        // Back returns to the default folder, which again shows its two entries.
        assertEquals(files, f.currentFolder);
        assertEquals(2, f.folderList.getCount());
    }

    @Test
    public void aFolderListsNoFilesOfASiblingWhoseNameStartsTheSame() {
        String music = app.getFilesDir() + "/Music";
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit().putString(X + "default_folder", music).commit();
        addRow(music + " Live/Encore.mp3", 200000);
        FolderFragment f = tab(5);
        assertEquals(List.of("Morning Light.mp3", "Night Drive.mp3", "Blue River.mp3"), rows(f.folderList, R.id.txt_folder_name));
    }

    private void addRow(String path, long duration) {
        // A minimal provider row: its title is the file name, the album is Misc and no artist or
        // genre is set.
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATA, path);
        v.put(MediaStore.Audio.Media.TITLE, path.substring(path.lastIndexOf('/') + 1));
        v.put(MediaStore.Audio.Media.ALBUM, "Misc");
        v.put(MediaStore.Audio.Media.DURATION, duration);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }
}
