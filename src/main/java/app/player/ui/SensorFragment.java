/*
 * Builds the sensor settings screen: a master switch in the options menu, and shake and proximity
 * switches plus a shake-level seek bar in the layout, each saved to shared preferences under a
 * fixed key. onCreate reads the body theme color and derives tintColor. onCreateView loads the
 * stored flags and wires the widgets. onCreateOptionsMenu adds the master switch and applies
 * tints. The menu code uses widgets assigned in onCreateView and tintColor from onCreate, so it
 * must run after both. The listeners update the public flags sensorOn, shakeOn and proximityOn,
 * and the enable and tint methods read them.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public class SensorFragment extends Fragment {

    public SharedPreferences prefs;
    /**
     * Created once in onCreateView and shared by every listener; each put is followed by commit,
     * which writes synchronously.
     */
    public SharedPreferences.Editor prefsEditor;

    public String themeColor;
    /**
     * Passed with themeColor to AudioUtils.shadeColor to produce tintColor.
     */
    public Float tintFactor;
    public int tintColor;
    /**
     * Stored level starting at 1.0 and stepping by 0.1 per seek bar unit; progress p maps to (p +
     * 10) / 10, so the default 3.0 is progress 20.
     */
    public float shakeLevel;
    public boolean sensorOn;
    public boolean proximityOn;
    public boolean shakeOn;

    public Switch menuSwitch;
    public Switch shakeSwitch;
    public Switch proximitySwitch;
    public SeekBar shakeLevelSeekBar;

    public SensorFragment(){
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sensor, container, false);

        prefs = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Defaults: the master is off on first run, while shake and proximity start on, so they
        // take effect once the master is enabled.
        sensorOn = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.sensor_on", false);
        shakeOn = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.sensor_shake_on", true);
        proximityOn = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.sensor_proximity_on", true);
        shakeLevel = prefs.getFloat("com.pelnotra.mp3player.audioplayer.sensor_shake_level", 3.0f);

        shakeSwitch = (Switch) view.findViewById(R.id.sensorShakeSwitch);
        // Checked before the listener is attached, so restoring the stored state neither commits
        // nor shows a toast.
        shakeSwitch.setChecked(shakeOn);
        shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {
                prefsEditor.putBoolean("com.pelnotra.mp3player.audioplayer.sensor_shake_on", isChecked);
                prefsEditor.commit();
                shakeOn = isChecked;
                if (shakeOn) {
                    Toast.makeText(getActivity(), "Shake Sensor On", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Shake Sensor Off", Toast.LENGTH_SHORT).show();
                }
                // Applies the same rule as the master switch: the level is adjustable only when
                // both the master and shake are on.
                shakeLevelSeekBar.setEnabled(sensorOn && shakeOn);
                updateShakeSwitchTint();
            }
        });

        proximitySwitch = (Switch) view.findViewById(R.id.sensorProximitySwitch);
        proximitySwitch.setChecked(proximityOn);
        proximitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {
                prefsEditor.putBoolean("com.pelnotra.mp3player.audioplayer.sensor_proximity_on", isChecked);
                prefsEditor.commit();
                proximityOn = isChecked;
                if (proximityOn) {
                    Toast.makeText(getActivity(), "Hover & Wave Sensor On", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Hover & Wave Sensor Off", Toast.LENGTH_SHORT).show();
                }
                updateProximitySwitchTint();
            }
        });


        shakeLevelSeekBar = (SeekBar) view.findViewById(R.id.seek_shake_sensor_level);
        shakeLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 0 stores 1.0, and progress 25 stores (25 + 10) / 10.0 = 3.5.
                prefsEditor.putFloat("com.pelnotra.mp3player.audioplayer.sensor_shake_level", (float)((progress + 10)/10.0));
                prefsEditor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Inverse of the mapping in onProgressChanged; Math.round absorbs float error, e.g. 10 ×
        // 2.3f − 10 may come out just below 13 and still gives 13. The listener is already
        // attached, so a changed progress writes the same level back.
        shakeLevelSeekBar.setProgress(Math.round(10.0f * shakeLevel - 10));

        // The seek bar is usable only while both the master and shake are on. The shake switch's
        // and the master switch's listeners keep the same rule.
        shakeLevelSeekBar.setEnabled(sensorOn && shakeOn);

        // Sub-switches stay disabled while the master is off, but keep their checked state.
        shakeSwitch.setEnabled(sensorOn);
        proximitySwitch.setEnabled(sensorOn);

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu is not called and the master switch
        // never appears.
        setHasOptionsMenu(true);

        /* Grab the body theme color */
        SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Uses a local SharedPreferences because the prefs field is only assigned later, in
        // onCreateView.
        themeColor = prefs.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));

        tintFactor = 3.5f;
        // Computed once here, so a theme color changed later is not picked up until the fragment
        // is created again.
        tintColor = AudioUtils.shadeColor(themeColor, tintFactor);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_switch, menu);

        // The menu item's action view is the switch itself; it is cast directly.
        menuSwitch = (Switch) menu.findItem(R.id.menu_switch).getActionView();
        // Checked before the listener is attached, so restoring it does not commit or toast.
        menuSwitch.setChecked(sensorOn);

        // Reapplies the disabled state and sub-switch tints when the stored master flag is off.
        updateSensorControls();

        menuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {
                prefsEditor.putBoolean("com.pelnotra.mp3player.audioplayer.sensor_on", isChecked);
                prefsEditor.commit();
                sensorOn = isChecked;
                shakeSwitch.setEnabled(sensorOn);
                proximitySwitch.setEnabled(sensorOn);
                shakeLevelSeekBar.setEnabled(sensorOn && shakeOn);
                if (sensorOn) {
                    Toast.makeText(getActivity(), "Sensor On", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Sensor Off", Toast.LENGTH_SHORT).show();
                }
                // Has an effect only when turning off; turning on is handled by the setEnabled
                // calls above.
                updateSensorControls();
                updateMenuSwitchTint();
            }
        });

        /** Checks if API is 21 or greater */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // All tinting happens only on API 21 and above; on older versions the widgets keep
            // their default colors.
            shakeLevelSeekBar.getProgressDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            shakeLevelSeekBar.getThumb().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            updateMenuSwitchTint();
            updateShakeSwitchTint();
            updateProximitySwitchTint();
        }


    }


    /**
     * When the master is off, disables all sub-controls and refreshes the shake and proximity
     * tints. Tints follow each switch's checked flag rather than its enabled state.
     */
    public void updateSensorControls() {

        // Only acts when the master is off. The sub-switches are disabled but keep their checked
        // state, so their listeners neither commit nor show a toast and the stored shake and
        // proximity choices stay for when the master is turned on again.
        if (!sensorOn) {
            shakeLevelSeekBar.setEnabled(sensorOn && shakeOn);
            shakeSwitch.setEnabled(sensorOn);
            proximitySwitch.setEnabled(sensorOn);
            updateProximitySwitchTint();
            updateShakeSwitchTint();
        }

    }


    /**
     * Tints thumb and track with tintColor when the master is on, otherwise with the
     * default_switch_off_color string resource. Color.parseColor throws IllegalArgumentException
     * if that string is not a valid color.
     */
    public void updateMenuSwitchTint() {

        if (sensorOn) {
            menuSwitch.getThumbDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            menuSwitch.getTrackDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            menuSwitch.getThumbDrawable().setColorFilter(Color.parseColor(getResources().getString(R.string.default_switch_off_color)), PorterDuff.Mode.SRC_ATOP);
            menuSwitch.getTrackDrawable().setColorFilter(Color.parseColor(getResources().getString(R.string.default_switch_off_color)), PorterDuff.Mode.SRC_ATOP);
        }

    }

    /**
     * Same tinting scheme as updateMenuSwitchTint, keyed on shakeOn.
     */
    public void updateShakeSwitchTint() {

        if (shakeOn) {
            shakeSwitch.getThumbDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            shakeSwitch.getTrackDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            shakeSwitch.getThumbDrawable().setColorFilter(Color.parseColor(getResources().getString(R.string.default_switch_off_color)), PorterDuff.Mode.SRC_ATOP);
            shakeSwitch.getTrackDrawable().setColorFilter(Color.parseColor(getResources().getString(R.string.default_switch_off_color)), PorterDuff.Mode.SRC_ATOP);
        }

    }

    /**
     * Same tinting scheme as updateMenuSwitchTint, keyed on proximityOn; called from its listener
     * and from updateSensorControls.
     */
    public void updateProximitySwitchTint() {

        if (proximityOn) {
            proximitySwitch.getThumbDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            proximitySwitch.getTrackDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            proximitySwitch.getThumbDrawable().setColorFilter(Color.parseColor(getResources().getString(R.string.default_switch_off_color)), PorterDuff.Mode.SRC_ATOP);
            proximitySwitch.getTrackDrawable().setColorFilter(Color.parseColor(getResources().getString(R.string.default_switch_off_color)), PorterDuff.Mode.SRC_ATOP);
        }

    }


}
