/*
 * Shows an equalizer screen that drives a system Equalizer and BassBoost effect and keeps their
 * settings in SharedPreferences. onCreate resets the per-view state and works out the accent
 * color. onCreateView loads the saved slider positions, creates both effects and pushes the saved
 * values into them through setProgress, which reaches onProgressChanged. It then fills the preset
 * spinner and reads the engine's live levels back into the sliders. onCreateOptionsMenu adds the
 * on/off switch, which changes the effect, the controls' enabled state, the switch tint and the
 * saved flag together, and slider moves and preset picks are written to the preferences with
 * commit as they happen.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

/**
 * Acts as the listener for the bass slider and each band slider it registers; onProgressChanged
 * tells them apart by comparing the SeekBar reference.
 */
public class EqualizerFragment extends Fragment implements SeekBar.OnSeekBarChangeListener{

    /**
     * Stays null if the Equalizer constructor in onCreateView throws.
     */
    public Equalizer equalizer;
    public BassBoost bassBoost;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public boolean equalizerEnabled;
    /**
     * Engine band range in millibels from getBandLevelRange; the constructor defaults of 100 and 0
     * only hold until an Equalizer is created.
     */
    public int maxBandLevel;
    public int minBandLevel;
    /**
     * Number of bands the engine reports; onCreate resets it to 0 and it stays 0 when no Equalizer
     * exists, which makes every loop bounded by it skip.
     */
    public int bandCount;

    public SeekBar bassBoostSlider;
    /**
     * Sized for the eight slider views slider_1..slider_8 in the layout.
     */
    public SeekBar[] bandSliders;
    public TextView bassBoostLabel;
    public Switch equalizerSwitch;
    public Spinner presetSpinner;
    /**
     * True while the spinner's next onItemSelected call should be ignored.
     */
    public boolean presetSelectionSkipped;

    public String themeColor;
    public int accentColor;
    public int bassBoostStrength;
    /**
     * Saved band slider positions as progress values, not millibels; 50 is used when nothing is
     * stored for a band.
     */
    public int band1Level;
    public int band2Level;
    public int band3Level;
    public int band4Level;
    public int band5Level;
    public int band6Level;
    public int band7Level;
    public int band8Level;


    public EqualizerFragment() {
        this.equalizer = null;
        this.bassBoost = null;
        this.maxBandLevel = 100;
        this.minBandLevel = 0;

        this.bassBoostSlider = null;
        this.bandSliders = new SeekBar[8];
        this.bassBoostLabel = null;
    }

    /**
     * Tints the switch thumb and track with accentColor when on and with the
     * default_switch_off_color resource when off; needs equalizerSwitch, which only
     * onCreateOptionsMenu sets.
     */
    public void updateSwitchColors() {

            if (equalizerEnabled) {
                equalizerSwitch.getThumbDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                equalizerSwitch.getTrackDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                equalizerSwitch.getThumbDrawable().setColorFilter(Color.parseColor(getResources().getString(R.string.default_switch_off_color)), PorterDuff.Mode.SRC_ATOP);
                equalizerSwitch.getTrackDrawable().setColorFilter(Color.parseColor(getResources().getString(R.string.default_switch_off_color)), PorterDuff.Mode.SRC_ATOP);
            }
        }


    /**
     * Enables or greys out the band sliders, the bass slider and the preset spinner to match
     * equalizerEnabled; needs the views bound in onCreateView.
     */
    public void updateControlsEnabled() {
        for (int i = 0; (i < this.bandCount) && (i < 8); i++) {
            this.bandSliders[i].setEnabled(this.equalizerEnabled);
        }
        this.bassBoostSlider.setEnabled(this.equalizerEnabled);
        this.presetSpinner.setEnabled(this.equalizerEnabled);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_equr, container, false);
        final LinearLayout layout = (LinearLayout)v.findViewById(R.id.main_layout);

        //sharedPreferences plumbing
        prefs = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Saved state is read before any listener is attached, since the setProgress calls below
        // go through onProgressChanged, which writes through prefsEditor.
        equalizerEnabled = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.is_equalizer", false);
        bassBoostStrength = prefs.getInt("com.pelnotra.mp3player.audioplayer.bass_boost", 0);
        band1Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band1", 50);
        band2Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band2", 50);
        band3Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band3", 50);
        band4Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band4", 50);
        band5Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band5", 50);
        band6Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band6", 50);
        band7Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band7", 50);
        band8Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band8", 50);


        //seekbars plumbing
        bassBoostSlider = (SeekBar)v.findViewById(R.id.bass_boost);
        // Attached before the setProgress calls below, so those calls also reach onProgressChanged
        // and update the bass effect.
        bassBoostSlider.setOnSeekBarChangeListener(this);
        bassBoostLabel = (TextView)v.findViewById(R.id.txtBass);
        bandSliders[0] = (SeekBar)v.findViewById(R.id.slider_1);
        bandSliders[1] = (SeekBar)v.findViewById(R.id.slider_2);
        bandSliders[2] = (SeekBar)v.findViewById(R.id.slider_3);
        bandSliders[3] = (SeekBar)v.findViewById(R.id.slider_4);
        bandSliders[4] = (SeekBar)v.findViewById(R.id.slider_5);
        bandSliders[5] = (SeekBar)v.findViewById(R.id.slider_6);
        bandSliders[6] = (SeekBar)v.findViewById(R.id.slider_7);
        bandSliders[7] = (SeekBar)v.findViewById(R.id.slider_8);





        //equalizer plumbing
        try {
            // Priority 0 on audio session 0; if the platform throws, the error is swallowed,
            // equalizer stays null and bandCount stays 0.
            this.equalizer = new Equalizer(0, 0);
        } catch (RuntimeException error1) {}
       if(equalizer !=null) {
            // Starts the effect in the saved on/off state.
            this.equalizer.setEnabled(equalizerEnabled);


            this.bandCount = this.equalizer.getNumberOfBands();
            short[] bandLevelRange = this.equalizer.getBandLevelRange();
            // Levels are in millibels; for example a range of -1500..1500 spans -15 to +15 dB.
            this.minBandLevel = bandLevelRange[0];
            this.maxBandLevel = bandLevelRange[1];


            for (short i = 0; (i < this.bandCount) && (i < 8); i = (short) (i + 1)) {

                equalizer.getBandFreqRange(i);
                // The listener is set before setProgress, so each saved position is pushed into
                // the engine by onProgressChanged; setProgress only calls back when the value
                // differs from the slider's current one.
                bandSliders[i].setOnSeekBarChangeListener(this);
                if(i==0){
                    bandSliders[i].setProgress(band1Level);
                } else if(i ==1){

                    bandSliders[i].setProgress(band2Level);
                } else if(i==2){

                    bandSliders[i].setProgress(band3Level);
                } else if(i==3){

                    bandSliders[i].setProgress(band4Level);
                } else if(i==4){

                    bandSliders[i].setProgress(band5Level);
                } else if(i==5){

                    bandSliders[i].setProgress(band6Level);
                } else if(i==6){

                    bandSliders[i].setProgress(band7Level);
                } else if(i==7){

                    bandSliders[i].setProgress(band8Level);
                }



            }
        }
        // Labels bands with their center frequency; getCenterFreq returns milliHertz, so dividing
        // by 1000 gives Hz, for example 60000 becomes "60Hz". Runs only when bandCount > 0, which
        // requires a non-null equalizer.
        for(short i = 0; i< this.bandCount; i++) {
                TextView text = new TextView(getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                text.setLayoutParams(params);
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                text.setTextColor(Color.parseColor("#FFFFFF"));
                text.setText(String.valueOf((equalizer.getCenterFreq(i)) / 1000)
                        + "Hz");
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                TextView minDbTextView = new TextView(getContext());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                minDbTextView.setLayoutParams(lp);
                minDbTextView.setTextColor(Color.parseColor("#FFFFFF"));
                minDbTextView.setText(String.valueOf((minBandLevel / 100)) + "dB");
                TextView maxDbTextView = new TextView(getContext());
                lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                minDbTextView.setLayoutParams(lp);
                maxDbTextView.setTextColor(Color.parseColor("#FFFFFF"));
                maxDbTextView.setText(String.valueOf(maxBandLevel / 100) + "dB");
                LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                barParams.weight = 1.0f;
                SeekBar bar = new SeekBar(getContext());

                TextView textView = new TextView(getContext());
            // Only the first five bands have text views in the layout (textView1..textView5) that
            // receive the label.
            if(i == 0){
                bar = (SeekBar)v.findViewById(R.id.seekBar1);
                textView = (TextView)v.findViewById(R.id.textView1);
                textView.setText(text.getText());
                textView.setTextColor(Color.WHITE);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            }else if(i == 1){
                bar = (SeekBar)v.findViewById(R.id.seekBar2);
                textView = (TextView)v.findViewById(R.id.textView2);
                textView.setText(text.getText());
                textView.setTextColor(Color.WHITE);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            }else if(i == 2){

                bar = (SeekBar)v.findViewById(R.id.seekBar3);
                textView = (TextView)v.findViewById(R.id.textView3);
                textView.setText(text.getText());
                textView.setTextColor(Color.WHITE);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            }else if(i == 3){
                bar = (SeekBar)v.findViewById(R.id.seekBar4);
                textView = (TextView)v.findViewById(R.id.textView4);
                textView.setText(text.getText());
                textView.setTextColor(Color.WHITE);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            }else if(i == 4){
                bar = (SeekBar)v.findViewById(R.id.seekBar5);
                textView = (TextView)v.findViewById(R.id.textView5);
                textView.setText(text.getText());
                textView.setTextColor(Color.WHITE);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            }else{
                textView.setText(text.getText());
                textView.setTextColor(Color.WHITE);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            }

            }
        // Hides sliders for bands the engine lacks; with no Equalizer bandCount is 0, so all eight
        // are hidden.
        for(short i = (short) this.bandCount; i < 8; i = (short) (i + 1)) {
            this.bandSliders[i].setVisibility(View.INVISIBLE);
        }


        //bass boost plumbing
       try {
            // On failure the exception is swallowed and bassBoost stays null, so the slider and
            // its label are hidden.
            this.bassBoost = new BassBoost(0, 0);
        }catch (RuntimeException error2) {}
        // Pushes the saved strength through onProgressChanged, which enables the effect only when
        // the strength is above 0.
        if (this.bassBoost != null) {
            this.bassBoostSlider.setProgress(bassBoostStrength);
        } else {
            this.bassBoostSlider.setVisibility(View.INVISIBLE);
            this.bassBoostLabel.setVisibility(View.INVISIBLE);
        }

        //preset spinner plumbing
        ArrayList presetNames = new ArrayList();
        ArrayAdapter<String> presetSpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_itdfdem, presetNames);
        presetSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner = (Spinner) v.findViewById(R.id.spinner);
        for (int i = 0; (this.equalizer != null) && (i < this.equalizer.getNumberOfPresets()); i++)
        {
            presetNames.add(this.equalizer.getPresetName((short) i));
        }
        presetSpinner.setAdapter(presetSpinnerAdapter);
        presetSelectionSkipped = true;
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The Spinner reports its initial selection once after setAdapter;
                // presetSelectionSkipped, set true above for each new view, swallows that first
                // call so opening the screen does not apply preset 0 over the saved bands.
                if(!presetSelectionSkipped) {
                    // usePreset changes the engine bands directly; the loop then maps each band
                    // back to a slider position and saves it, so the saved positions follow the
                    // preset.
                    equalizer.usePreset((short) position);
                    short numberOfBands = equalizer.getNumberOfBands();
                    short[] bandLevelRange = equalizer.getBandLevelRange();
                    minBandLevel = bandLevelRange[0];
                    maxBandLevel = bandLevelRange[1];
                    for (int i = 0; (i < numberOfBands) && (i < 8); i++) {
                        // Inverse of onProgressChanged's mapping: progress = 50 +
                        // 100*level/(max-min). For level 300 with range -1500..1500 this gives 50
                        // + 30000/3000 = 60.
                        int level = (50 + 100 * equalizer.getBandLevel((short) i) /
                                (maxBandLevel-minBandLevel));
                        // This setProgress also reaches onProgressChanged, which sets the band
                        // again from the integer slider position and commits it.
                        bandSliders[i].setProgress(level);
                        if(i==0){
                            prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band1", bandSliders[i].getProgress());
                            prefsEditor.commit();
                        }else if(i==1){
                            prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band2", bandSliders[i].getProgress());
                            prefsEditor.commit();
                        }else if(i==2){
                            prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band3", bandSliders[i].getProgress());
                            prefsEditor.commit();
                        }else if(i==3){
                            prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band4", bandSliders[i].getProgress());
                            prefsEditor.commit();
                        }else if(i==4){
                            prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band5", bandSliders[i].getProgress());
                            prefsEditor.commit();
                        }else if(i==5){
                            prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band6", bandSliders[i].getProgress());
                            prefsEditor.commit();
                        }else if(i==6){
                            prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band7", bandSliders[i].getProgress());
                            prefsEditor.commit();
                        }else if(i==7){
                            prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band8", bandSliders[i].getProgress());
                            prefsEditor.commit();
                        }
                    }
                }else{
                    presetSelectionSkipped = false;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Reads the engine's current levels back into the sliders with the same mapping as the
        // preset listener; setProgress here goes through onProgressChanged again, so the rounded
        // positions are re-applied and saved.
        short i = 0;
        while ((i < this.bandCount) && (i < 8)) {
            int level = (this.equalizer !=null) ? this.equalizer.getBandLevel( i) : 0;
            this.bandSliders[i].setProgress((50 + (100 * level) / (this.maxBandLevel - this.minBandLevel)));
            i = (short) (i + 1);
        }

        // getRoundedStrength reports the engine's current strength; with no BassBoost the slider
        // is set to 0.
        if (this.bassBoost != null)
            this.bassBoostSlider.setProgress(this.bassBoost.getRoundedStrength());
        else {
            this.bassBoostSlider.setProgress(0);
        }


        return v;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Arms the spinner guard for the first view, before onCreateView re-arms it.
        presetSelectionSkipped = true;

        // Stays 0 unless onCreateView gets an Equalizer, which keeps the band loop in
        // onCreateOptionsMenu from calling into a null engine.
        bandCount = 0;

        themeColor = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));
        // accentColor comes from the saved body color, or the default_body_color resource, run
        // through AudioUtils.shadeColor; it tints the sliders and the switch.
        accentColor = AudioUtils.shadeColor(themeColor, 3.5);

    }





    /**
     * Fires for user drags and programmatic setProgress alike, since the user flag is not checked,
     * so every change reaches the effect and the preferences.
     */
    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean user) {

        if (sb == this.bassBoostSlider) {
            // The bass effect is disabled at position 0 and enabled at any higher position.
            boolean boostOn = (progress > 0);
            this.bassBoost.setEnabled(boostOn);
            // An unsupported strength is ignored, but the position is still saved below.
            try {
                this.bassBoost.setStrength((short) progress);
            }catch (UnsupportedOperationException error3) {}
            prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.bass_boost", bassBoostSlider.getProgress());
            prefsEditor.commit();
            return;
        }
            if (this.equalizer != null) {
                // Maps progress onto the band range, treating 100 as full scale: with range
                // -1500..1500, progress 60 gives -1500 + 3000*60/100 = 300 millibels and progress
                // 50 gives the midpoint 0.
                int desiredLevel = this.minBandLevel + ((this.maxBandLevel - this.minBandLevel) * progress) / 100;
                for (int i = 0; i < this.bandCount; i++) {
                    // Matching by reference makes i both the engine band index and the number in
                    // the preference key (band i+1).
                    if (this.bandSliders[i] == sb) {
                        try {
                            // If setBandLevel throws, the exception is swallowed and the save
                            // below is skipped, since it sits in the same try.
                            this.equalizer.setBandLevel((short) i, (short) desiredLevel);

                            if(i==0){
                                prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band1", bandSliders[i].getProgress());
                                prefsEditor.commit();
                            }else if(i==1){
                                prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band2", bandSliders[i].getProgress());
                                prefsEditor.commit();
                            }else if(i==2){
                                prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band3", bandSliders[i].getProgress());
                                prefsEditor.commit();
                            }else if(i==3){
                                prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band4", bandSliders[i].getProgress());
                                prefsEditor.commit();
                            }else if(i==4){
                                prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band5", bandSliders[i].getProgress());
                                prefsEditor.commit();
                            }else if(i==5){
                                prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band6", bandSliders[i].getProgress());
                                prefsEditor.commit();
                            }else if(i==6){
                                prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band7", bandSliders[i].getProgress());
                                prefsEditor.commit();
                            }else if(i==7){
                                prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.band8", bandSliders[i].getProgress());
                                prefsEditor.commit();
                            }
                        } catch (RuntimeException ignored) {}

                        return;
                    }
                }
            }
        }


    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_switch, menu);

        // The switch is the action view of the menu_switch item.
        equalizerSwitch = (Switch)menu.findItem(R.id.menu_switch).getActionView();
        // Set before the listener is attached, so restoring the saved state shows no toast and
        // writes nothing.
        equalizerSwitch.setChecked(equalizerEnabled);
        // Relies on the sliders and spinner bound in onCreateView.
        updateControlsEnabled();

        equalizerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state goes to the engine, if there is one, the controls and preferences
                // together.
                if (equalizer != null) {
                    equalizer.setEnabled(isChecked);
                }
                equalizerEnabled = isChecked;
                if(equalizerEnabled)
                {
                    Toast.makeText(getActivity(), "Equalizer On", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Equalizer Off", Toast.LENGTH_SHORT).show();
                }
                updateControlsEnabled();
                updateSwitchColors();
                prefsEditor.putBoolean("com.pelnotra.mp3player.audioplayer.is_equalizer", isChecked);
                prefsEditor.commit();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Tints band sliders with the accent color on Lollipop and later; bandCount > 0
            // implies a non-null equalizer here.
            for (short i = 0; (i < this.bandCount) && (i < 8); i = (short) (i+1))
            {
                equalizer.getBandFreqRange(i);
                bandSliders[i].getProgressDrawable().setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
            bassBoostSlider.getProgressDrawable().setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        // Applies the tint for the restored switch state, since the listener above has not run.
        updateSwitchColors();
    }


    /**
     * Required by OnSeekBarChangeListener; all handling happens in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
