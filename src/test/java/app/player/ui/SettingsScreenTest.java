/*
 * Opens the settings screen with a 30-second duration filter and startup page 5 already saved,
 * then checks each control against the preference key and value it writes. The startup dialog and
 * the colour picker are reached through their labels and read back from Robolectric's dialog and
 * fragment shadows. The saved startup page is confirmed by then building Mp3PlayerActivity and
 * reading its pager and tab positions. A second test covers the duration field's conversion to
 * milliseconds, its digit filter and an empty entry.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.RadioButton;

import com.pelnotra.mp3player.audioplayer.activities_music.EqualizerActy_music;
import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.SettingsActiv_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.colorpicker.ColorPickerDialog;
import testsupport.Songs;

/** The settings screen as the drawer opens it; each control saves under its readers' key, and
 * the main screen opens on the startup page saved. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    static final String X = "com.pelnotra.mp3player.audioplayer.";
    private SharedPreferences prefs;
    private SettingsActiv_music activity;
    private SettingsFragment f;

    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The filter is stored in milliseconds, so 30000 shows as "30"; page 5 makes the startup
        // dialog preselect Folders.
        prefs.edit().putLong(X + "duration_filter", 30000).putInt(X + "page_index", 5).commit();
        activity = Robolectric.buildActivity(SettingsActiv_music.class).setup().get();
        // Drains the looper so work posted while the screen starts has run before the fragment is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        f = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void controlsSaveUnderTheKeysTheirReadersUse() {
        assertEquals("30", f.durationInput.getText().toString());
        f.durationInput.setText("20");
        // The field holds seconds: "20" is saved as 20000 ms.
        assertEquals(20000, prefs.getLong(X + "duration_filter", 0));
        f.gradientCheck.performClick();
        f.subFolderCheck.performClick();
        f.musicControlCheck.performClick();
        f.animateCheck.performClick();
        f.brightRadio.performClick();
        // Each click flipped a default: gradient, music control and animation go from on to off,
        // subfolders from off to on.
        assertFalse(prefs.getBoolean(X + "theme_color_enable_gradient_effect", true));
        assertTrue(prefs.getBoolean(X + "include_subfolder", false));
        assertFalse(prefs.getBoolean(X + "show_music_control", true));
        assertFalse(prefs.getBoolean(X + "animate_effect", true));
        // Choosing the bright option saves a seek bar colour level of 2.5.
        assertEquals(2.5f, prefs.getFloat(X + "theme_color_seek_bar_color_level", 0), 0);

        f.startupLabel.performClick();
        Dialog startup = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) startup.findViewById(R.id.startup_folders)).isChecked());
        startup.findViewById(R.id.startup_albums).performClick();
        startup.findViewById(R.id.btnOK).performClick();
        // Albums is saved as page 3, the same index the main pager uses for Albums, and OK closes
        // the dialog.
        assertEquals(3, prefs.getInt(X + "page_index", 0));
        assertFalse(startup.isShowing());

        // The body colour picked is stored as #RRGGBB and re-applied to this screen's toolbar.
        f.backgroundImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog picker = (ColorPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("colorpicker");
        // Calling the picker's callback directly stands for a swatch tap; the stored string drops
        // the alpha byte.
        picker.onColorSelected(0xFF336699); // a swatch tapped
        assertEquals("#336699", prefs.getString(X + "theme_color_body", null));
        assertEquals(0xFF336699, ((ColorDrawable) activity.toolbar.getBackground()).getColor());

        f.equalizerLabel.performClick();
        assertEquals(EqualizerActy_music.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        f.timerLabel.performClick();
        // The timer label opens a new dialog of its own, distinct from the startup one.
        assertNotSame(startup, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The main screen opens on the startup page chosen above: Albums.
        Application app = RuntimeEnvironment.getApplication();
        Songs.install();
        // Songs are installed and storage permissions granted before the main screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Songs.serveMusicService(app);
        Mp3PlayerActivity main = Robolectric.buildActivity(Mp3PlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the pager and the tab bar open on page 3, the startup page chosen above.
        assertEquals(3, main.viewPager.getCurrentItem());
        assertEquals(3, main.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void durationFieldTakesOnlyDigitsAndAnEmptyFieldKeepsTheLastValue() {
        f.durationInput.setText("");
        // Clearing the field keeps the last saved value instead of writing zero.
        assertEquals(30000, prefs.getLong(X + "duration_filter", 0));
        f.durationInput.getText().append("4x5"); // typed: the number field drops the letter
        assertEquals("45", f.durationInput.getText().toString());
        // Only the digits 4 and 5 remain, and "45" is saved as 45000 ms.
        assertEquals(45000, prefs.getLong(X + "duration_filter", 0));
    }
}
