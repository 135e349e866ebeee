/*
 * Runs the main player activity under Robolectric with a one-song fake media store, storage
 * permissions granted and a music service served. It checks the tabs, the pager, usage counting,
 * the default playlists, drawer navigation, the back-key exit dialog and theme colours read from
 * shared preferences. Preferences live in the file named by preference_file_key, under keys that
 * start with K. Screen actions are followed by idling the main looper, because fragment
 * transactions, drawer clicks and dialogs post their work there.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import app.player.music.core.colorpicker.ColorPickerSwatch;
import app.player.ui.FolderFragment;
import app.player.ui.Mp3PlayerFragment;
import app.player.ui.NavigationDrawerFragment;
import app.ui.colorpicker.ColorPickerDialog;
import app.util.AudioUtils;

import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.Songs;

/** The main screen, its navigation drawer and the theme palette. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Preference keys are this prefix plus a suffix such as "theme_color_body" or "count_usage";
     * MusicServiceTest uses the same prefix as X.
     */
    static final String K = "com.pelnotra.mp3player.audioplayer.";
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Songs.install();
        Songs.add(app, "Morning Light", "Ana Reyes", "First Steps", "Pop", 185000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), 0);
        // Clears the static service field before serveMusicService runs, so each test starts from
        // the same service state.
        Gapplication.musicService = null;
        Songs.serveMusicService(app);
    }

    /**
     * setup() drives create, start, resume and the first layout; the idle afterwards runs any
     * posted work, so callers see a settled screen.
     */
    Mp3PlayerActivity launch() {
        Mp3PlayerActivity a = Robolectric.buildActivity(Mp3PlayerActivity.class).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts playlists whose name matches exactly; a result of 1 means the playlist exists and has
     * no duplicate. Try-with-resources closes the cursor.
     */
    int playlists(String name) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Playlists.NAME + "=?", new String[]{name}, null)) {
            return c.getCount();
        }
    }

    /**
     * Throws ClassCastException, and so fails the test, if the background is not a plain
     * ColorDrawable.
     */
    static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void mainScreenTabsPagesPlaylistsNavigationAndBack() {
        Mp3PlayerActivity a = launch();
        String[] tabs = {"Songs", "Playlists", "Artists", "Albums", "Genres_music", "Folders"};
        assertEquals(6, a.tabLayout.getTabCount());
        for (int i = 0; i < 6; i++) assertEquals(tabs[i], a.tabLayout.getTabAt(i).getText().toString());
        assertEquals(6, a.pagerAdapter.getCount());
        assertTrue(a.pagerAdapter.getItem(0) instanceof Mp3PlayerFragment);
        assertNull(a.pagerAdapter.getItem(5)); // not made yet, skipped by the theme
        assertEquals(Color.parseColor("#3F51B5"), color(a.toolbar));

        // A second launch raises count_usage to 2, while the default playlists still appear
        // exactly once, so starting again must not add copies.
        launch();
        assertEquals(2, prefs.getInt(K + "count_usage", 0));
        assertEquals(1, playlists("My Favorite"));
        assertEquals(1, playlists("Recently Played"));

        // Selecting the last page makes the pager create and attach the folder page that
        // getItem(5) returned as null before.
        a.viewPager.setCurrentItem(5);
        idle();
        assertTrue(a.pagerAdapter.getItem(5).isAdded());
        assertTrue(a.pagerAdapter.getItem(5) instanceof FolderFragment);
        // The shop item in the bottom navigation moves the pager to page 1, the Playlists tab.
        a.bottomNavigation.setSelectedItemId(R.id.navigation_shop);
        idle();
        assertEquals(1, a.viewPager.getCurrentItem());

        // Back on the main screen opens an exit confirmation instead of finishing, so isFinishing
        // stays false while the dialog is up.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        androidx.appcompat.app.AlertDialog exit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Are you sure you want to exit?",
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void themeRulesFromPreferences() {
        // With the gradient and the custom top-menu colour both off, the top menu colour comes
        // only from the body colour.
        prefs.edit().putString(K + "theme_color_body", "#4CAF50")
                .putBoolean(K + "theme_color_enable_gradient_effect", false)
                .putBoolean(K + "theme_color_enable_custom_top_menu_color", false).commit();
        Mp3PlayerActivity a = launch();
        assertEquals(Color.parseColor("#4CAF50"), color(a.completeLayout));
        assertTrue(a.topMenuColor.matches("#[0-9A-F]{6}"));
        // Expected value: shadeColor("#4CAF50", 0.7), masked with 0xFFFFFF to drop alpha, then
        // formatted as "#" and six upper-case hex digits.
        assertEquals(String.format("#%06X", 0xFFFFFF & AudioUtils.shadeColor("#4CAF50", 0.7)), a.topMenuColor);
    }

    /**
     * Finds the row by its label and sends a real down/up touch pair, 40 ms apart and 5 pixels
     * inside the row's corner, so the click goes through the list's touch handling. If no item has
     * the label, get throws IndexOutOfBoundsException.
     */
    static void tap(NavigationDrawerFragment nav, String label) {
        int pos = 0;
        while (!nav.drawerItems.get(pos).getLabel().equals(label)) pos++;
        // findViewByPosition returns null for rows that are not laid out, so the label must belong
        // to a row that is on screen.
        View row = nav.drawerList.getLayoutManager().findViewByPosition(pos);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        nav.drawerList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        nav.drawerList.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static NavigationDrawerFragment drawer(Mp3PlayerActivity a) {
        return (NavigationDrawerFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndSettingsResultReappliesTheme() {
        Mp3PlayerActivity a = launch();
        NavigationDrawerFragment nav = drawer(a);
        assertEquals(7, nav.adapter.getItemCount());

        tap(nav, "Settings");
        // Settings is started for a result with request code 1. Changing the body colour and then
        // delivering RESULT_OK recolours the toolbar, so that result makes the activity apply the
        // theme again.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SettingsActiv_music.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(1, r.requestCode);
        prefs.edit().putString(K + "theme_color_body", "#FF5722").commit();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals(Color.parseColor("#FF5722"), color(a.toolbar));

        // Sensor is started for a result with request code 0, while Equalizer below is a plain
        // start.
        tap(nav, "Sensor");
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SensorActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(0, r.requestCode);
        tap(nav, "Equalizer");
        assertEquals(EqualizerActy_music.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(nav, "Share App");
        // The share text sits inside a chooser and must end with "id=" plus the package name.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        tap(nav, "Like App");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing this dialog ensures the next getLatestDialog check sees the sleep timer
        // dialog and not this one.
        ShadowDialog.getLatestDialog().dismiss();
        tap(nav, "Sleep Timer");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A drawer whose view is built again without the fragment keeps the same seven items.
        NavigationDrawerFragment again = new NavigationDrawerFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, again).commitNow();
        // Detaching and then attaching tears down the fragment's view and builds it again on the
        // same instance.
        a.getSupportFragmentManager().beginTransaction().detach(again).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(again).commitNow();
        assertEquals(7, again.adapter.getItemCount());
    }

    @Test
    public void themesPaletteMarksCurrentColourAndSavesTheChosenOne() {
        Mp3PlayerActivity a = launch();
        tap(drawer(a), "Themes");
        ColorPickerDialog dialog = (ColorPickerDialog) a.getSupportFragmentManager().findFragmentByTag("colorpicker");
        assertEquals(4, dialog.palette.getChildCount()); // 20 colours, 5 a row
        List<ColorPickerSwatch> swatches = new ArrayList<>();
        // Collects all 20 swatches, row by row, in palette order.
        for (int i = 0; i < 4; i++) {
            TableRow row = (TableRow) dialog.palette.getChildAt(i);
            assertEquals(5, row.getChildCount());
            for (int j = 0; j < 5; j++) swatches.add((ColorPickerSwatch) row.getChildAt(j));
        }
        ColorPickerSwatch red = null;
        for (ColorPickerSwatch s : swatches) {
            boolean marked = s.checkmarkImage.getVisibility() == View.VISIBLE;
            // Only the swatch for the default body colour "#3F51B5", which is also the default
            // toolbar colour, shows its checkmark.
            assertEquals(s.color == Color.parseColor("#3F51B5"), marked);
            if (s.color == Color.parseColor("#F44336")) red = s;
        }

        // Choosing red stores "#F44336" as the body colour, resets the top menu colour to
        // default_top_menu, starts the main activity again and removes the dialog.
        red.performClick();
        idle();
        assertEquals("#F44336", prefs.getString(K + "theme_color_body", null));
        assertEquals(app.getString(R.string.default_top_menu), prefs.getString(K + "theme_color_top_menu", null));
        assertEquals(Mp3PlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("colorpicker"));
    }
}
