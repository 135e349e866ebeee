/*
 * Opens EqualizerActy_music with Robolectric under DeviceAudioEffects shadows that supply the
 * device's equalizer and bass boost. The tests then work the switch, band sliders, bass boost
 * slider and preset spinner, and read back both the Equalizer and the preference file. Settings
 * are keyed by X plus a name, with bands numbered from 1, so band2 belongs to bandSliders[1].
 * Per-test shadows swap in devices without an equalizer, without bass boost, or with ten bands.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;

import com.pelnotra.mp3player.audioplayer.activities_music.EqualizerActy_music;
import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.DeviceAudioEffects;
import testsupport.Songs;

/** The equalizer screen as the drawer and Settings open it; every change saved for the Songs tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceAudioEffects.EqualizerShadow.class, DeviceAudioEffects.BassBoostShadow.class})
public class EqualizerScreenTest {
    // The prefix shared by every preference key the screen writes.
    static final String X = "com.pelnotra.mp3player.audioplayer.";
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The same preference file Gapplication opens, read straight from the application.
        prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    private static EqualizerFragment open() {
        // setup takes the activity through create, start and resume.
        EqualizerActy_music a = Robolectric.buildActivity(EqualizerActy_music.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // builds the options menu with the on/off switch
        return (EqualizerFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static int level(EqualizerFragment f, int progress) {
        // Maps slider progress 0..100 linearly onto the band range with integer division; for a
        // range of -1500..1500, progress 80 gives -1500 + 3000 × 80 / 100 = 900.
        return f.minBandLevel + (f.maxBandLevel - f.minBandLevel) * progress / 100;
    }

    @Test
    public void switchPresetsBandsAndBassBoostAreSaved() {
        // Stored before opening, so the screen starts with these values.
        prefs.edit().putBoolean(X + "is_equalizer", true).putInt(X + "band2", 80).commit();
        EqualizerFragment f = open();
        assertTrue(f.equalizerSwitch.isChecked() && f.equalizer.getEnabled() && f.bandSliders[0].isEnabled());
        assertEquals(80, f.bandSliders[1].getProgress());
        // The stored progress reached the Equalizer as well as the slider.
        assertEquals(level(f, 80), f.equalizer.getBandLevel((short) 1));

        f.bassBoostSlider.setProgress(600);
        // Bass boost progress is saved as it is, with no scaling.
        assertEquals(600, prefs.getInt(X + "bass_boost", 0));
        f.presetSpinner.setSelection(1); // "Bass": +6, +3 dB on the first two bands
        // Idling lets the spinner deliver its selection, which sets the sliders and saves them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(70, f.bandSliders[0].getProgress());
        assertEquals(60, prefs.getInt(X + "band2", -1));
        f.equalizerSwitch.setChecked(false);
        assertFalse(prefs.getBoolean(X + "is_equalizer", true));
        // Turning the switch off disables the effect and every control, and saves false.
        assertFalse(f.equalizer.getEnabled() || f.bandSliders[0].isEnabled() || f.presetSpinner.isEnabled());
    }

    @Test
    public void sliderRangeMapsOntoTheBandRangeAndReadsBack() {
        EqualizerFragment f = open();
        Equalizer eq = f.equalizer;
        f.bandSliders[0].setProgress(0);
        assertEquals(f.minBandLevel, eq.getBandLevel((short) 0));
        f.bandSliders[0].setProgress(100);
        assertEquals(f.maxBandLevel, eq.getBandLevel((short) 0));
        f.bandSliders[2].setProgress(25);
        assertEquals(level(f, 25), eq.getBandLevel((short) 2));
        assertEquals(25, prefs.getInt(X + "band3", 0));
        // A newly opened screen reads the saved 25 back onto the slider.
        assertEquals(25, open().bandSliders[2].getProgress());
    }

    @Test
    @Config(shadows = DeviceAudioEffects.NoEqualizer.class)
    public void phoneWithoutEqualizerOpensTheScreenAndSavesTheSwitch() {
        EqualizerFragment f = open();
        // No presets are offered, yet the switch still works and saves.
        assertEquals(0, f.presetSpinner.getCount());
        f.equalizerSwitch.setChecked(true);
        assertTrue(prefs.getBoolean(X + "is_equalizer", false));
    }

    @Test
    @Config(shadows = DeviceAudioEffects.NoBassBoost.class)
    public void phoneWithoutBassBoostHidesItsSliderAndTheSongsTabStillAppliesTheBands() {
        EqualizerFragment f = open();
        // INVISIBLE, not GONE, so the layout keeps their space.
        assertEquals(View.INVISIBLE, f.bassBoostSlider.getVisibility());
        assertEquals(View.INVISIBLE, f.bassBoostLabel.getVisibility());

        prefs.edit().putBoolean(X + "is_equalizer", true).putInt(X + "band1", 100).commit();
        Songs.install();
        Songs.serveMusicService(RuntimeEnvironment.getApplication());
        Mp3PlayerActivity a = Robolectric.buildActivity(Mp3PlayerActivity.class).setup().get();
        // The stored band1 value of 100 reaches the Songs tab's equalizer as the band maximum,
        // which is 1500 under this shadow.
        assertEquals(1500, a.pagerAdapter.songsFragment.equalizer.getBandLevel((short) 0));
    }

    @Test
    @Config(shadows = DeviceAudioEffects.TenBands.class)
    public void tenBandsOpenOnTheEightSlidersAndTakeAPreset() {
        EqualizerFragment f = open();
        f.presetSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // With ten bands only eight sliders exist; the preset still moves the first to 70 and puts
        // the last at 50.
        assertEquals(70, f.bandSliders[0].getProgress());
        assertEquals(50, f.bandSliders[7].getProgress());
    }
}
