/*
 * Checks the sensor screen hosted by SensorActivity: a master switch in its options menu, shake
 * and proximity toggles and a shake level seek bar, and what each writes to the app's shared
 * preferences. The first test reaches the screen the way Settings does, by reusing the intent
 * Settings started, and then delivers a result back to Settings so the running MusicService
 * re-reads the saved choices. setUp only fetches the preference file the screen and the service
 * share.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pelnotra.mp3player.audioplayer.activities_music.SensorActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.SettingsActiv_music;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sensor screen, opened from Settings; the service re-reads the choices on return. */
@RunWith(RobolectricTestRunner.class)
public class SensorScreenTest {
    static final String X = "com.pelnotra.mp3player.audioplayer.";
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The file name comes from a string resource, so this is the same file the app reads and
        // writes.
        prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    private static SensorFragment open(Intent intent) {
        SensorActivity a = Robolectric.buildActivity(SensorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // builds the options menu with the master switch
        return (SensorFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void choicesAreSavedAndTheServicePicksThemUpOnReturn() {
        MusicService service = Robolectric.setupService(MusicService.class);
        Gapplication.musicService = service;
        SettingsActiv_music settings = Robolectric.buildActivity(SettingsActiv_music.class).setup().get();
        SettingsFragment sf = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        sf.sensorLabel.performClick();
        // The intent Settings fired is captured so the sensor screen is built from exactly what
        // Settings sent.
        Intent intent = shadowOf(settings).getNextStartedActivity();

        SensorFragment f = open(intent);
        f.menuSwitch.setChecked(true);
        f.shakeSwitch.setChecked(true);
        // Seek bar progress 30 is saved as a shake level of 4.0.
        f.shakeLevelSeekBar.setProgress(30);
        assertTrue(prefs.getBoolean(X + "sensor_on", false));
        assertTrue(f.shakeSwitch.isChecked());
        assertEquals(4.0f, prefs.getFloat(X + "sensor_shake_level", 0), 0.001);

        // Even a cancelled result makes the service pick up the new choices from the preferences.
        shadowOf(settings).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(service.sensorOn && service.shakeOn);
        assertEquals(4.0f, service.shakeLevel, 0.001);
    }

    @Test
    public void masterSwitchGatesTheTogglesAndTheShakeLevel() {
        SensorFragment f = open(null); // defaults: master off, shake and proximity on
        assertFalse(f.shakeSwitch.isEnabled() || f.proximitySwitch.isEnabled() || f.shakeLevelSeekBar.isEnabled());
        assertTrue(f.shakeSwitch.isChecked() && f.proximitySwitch.isChecked()); // kept while the master is off
        // Untouched defaults are not written, while the shake level is stored as 3.0 as soon as
        // the screen opens.
        assertFalse(prefs.contains(X + "sensor_shake_on") || prefs.contains(X + "sensor_proximity_on"));
        assertEquals(3.0f, prefs.getFloat(X + "sensor_shake_level", 0), 0.001);

        f.menuSwitch.setChecked(true);
        assertTrue(f.shakeSwitch.isEnabled() && f.proximitySwitch.isEnabled() && f.shakeLevelSeekBar.isEnabled());
        f.shakeSwitch.setChecked(false);
        // Turning shake off also disables its level bar and saves false for shake.
        assertFalse(f.shakeLevelSeekBar.isEnabled());
        assertFalse(prefs.getBoolean(X + "sensor_shake_on", true));

        f.menuSwitch.setChecked(false);
        assertFalse(f.shakeSwitch.isEnabled() || f.proximitySwitch.isEnabled() || f.shakeLevelSeekBar.isEnabled());
        // Switching the master off disables every control but keeps the checked states; proximity
        // was never changed, so it was never saved.
        assertTrue(f.proximitySwitch.isChecked() && !prefs.contains(X + "sensor_proximity_on"));
    }
}
