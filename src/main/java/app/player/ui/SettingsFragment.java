/*
 * Shows and edits the player's stored settings. Each widget is filled from the private
 * shared-preferences file when the view is built, and each change is written back at once with a
 * synchronous commit. The duration box, checkboxes, seek-bar level radio group and startup-page
 * dialog map widget state to preference values in both directions. The two colour swatches open a
 * picker whose result is saved as a hex string and then pushed to the hosting activity's theme.
 * The bodyColor and topMenuColor fields mirror the saved colours, so later pickers and the sleep
 * timer dialog start from the current value. The sensor screen is started for a result so the
 * music service can reload its sensors on return.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.colorpicker.ColorPickerDialog;

import com.pelnotra.mp3player.audioplayer.activities_music.EqualizerActy_music;
import com.pelnotra.mp3player.audioplayer.activities_music.SensorActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.SettingsActiv_music;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public class SettingsFragment extends Fragment {
    /**
     * Opened in onCreateView. Every listener below shares prefsEditor and calls commit after each
     * put, so each change is on disk before the handler returns.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefsEditor;
    public boolean gradientEnabled;
    public boolean musicControlEnabled;
    public boolean animateEnabled;
    public boolean subFolderEnabled;
    /**
     * Hex colour strings as stored in preferences, e.g. "#336699". They are updated on every
     * picker selection and must stay parseable by Color.parseColor, which throws
     * IllegalArgumentException otherwise.
     */
    public String bodyColor, topMenuColor;
    public ImageView backgroundImage, headerImage;
    public RadioGroup levelGroup;
    public RadioButton darkRadio, mediumRadio, brightRadio, brighterRadio;
    /**
     * Boxed copy of the seek-bar level preference. Only 0.9, 1.5, 2.5 and 5.0 map to a radio
     * button.
     */
    public Float seekBarLevel;
    public CheckBox gradientCheck, musicControlCheck, animateCheck, subFolderCheck;
    public EditText durationInput;
    public TextView timerLabel, startupLabel, sensorLabel, themeLabel,
            equalizerLabel, primaryColorLabel, headerColorLabel;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        durationInput = v.findViewById(R.id.txt_duration);
        startupLabel = v.findViewById(R.id.txtStartup);
        sensorLabel = v.findViewById(R.id.txtSensor);
        themeLabel = v.findViewById(R.id.txtTheme);
        equalizerLabel = v.findViewById(R.id.txtEqualizer);
        timerLabel = v.findViewById(R.id.txtTimer);
        backgroundImage = v.findViewById(R.id.imageBackgroundColor);
        headerImage = v.findViewById(R.id.imageHeaderColor);
        primaryColorLabel = v.findViewById(R.id.txtPrimaryColor);
        headerColorLabel = v.findViewById(R.id.txtHeaderColor);
        gradientCheck = v.findViewById(R.id.chkGradient);
        levelGroup = v.findViewById(R.id.rdo_progress_level);
        darkRadio = v.findViewById(R.id.level_dark);
        mediumRadio = v.findViewById(R.id.level_medium);
        brightRadio = v.findViewById(R.id.level_bright);
        brighterRadio = v.findViewById(R.id.level_brighter);
        animateCheck = v.findViewById(R.id.chkAnimateEffects);
        subFolderCheck = v.findViewById(R.id.chkIncludeSubFolder);
        musicControlCheck = v.findViewById(R.id.chkMusicControl);

        // INVISIBLE rather than GONE, so the theme row still takes up its space in the layout.
        themeLabel.setVisibility(View.INVISIBLE);

        // This is the same private preference file ThemedActivity reads when it paints the theme,
        // so colours and the gradient flag saved here are what it draws.
        preferences = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();

        // Stored in milliseconds with 15000 as the default; it is shown in seconds below.
        long duration = preferences.getLong("com.pelnotra.mp3player.audioplayer.duration_filter", 15000);
        gradientEnabled = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);
        animateEnabled = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.animate_effect", true);
        subFolderEnabled = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.include_subfolder", false);
        musicControlEnabled = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.show_music_control", true);

        bodyColor = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));
        topMenuColor = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_top_menu", getResources().getString(R.string.default_top_menu));
        seekBarLevel = preferences.getFloat("com.pelnotra.mp3player.audioplayer.theme_color_seek_bar_color_level", 1.5f);

        // SRC_ATOP tints the swatch's background drawable with the saved colour while keeping the
        // drawable's shape.
        backgroundImage.getBackground().setColorFilter(Color.parseColor(bodyColor), PorterDuff.Mode.SRC_ATOP);
        headerImage.getBackground().setColorFilter(Color.parseColor(topMenuColor), PorterDuff.Mode.SRC_ATOP);
        // Integer division, so 15000 ms shows as 15, and 15500 would also show as 15.
        durationInput.setText(String.valueOf(duration / 1000));

        durationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field is skipped, so clearing the box keeps the last saved value.
                // Otherwise each keystroke saves seconds × 1000; for example, typing 30 stores
                // 30000.
                if (!charSequence.toString().isEmpty()) {
                    prefsEditor.putLong("com.pelnotra.mp3player.audioplayer.duration_filter", Long.parseLong(charSequence.toString()) * 1000);
                    prefsEditor.commit();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The label and the swatch for a colour both open the same picker. true selects the body
        // colour and false the top-menu colour.
        primaryColorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorPicker(true);
            }
        });
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorPicker(true);
            }
        });

        headerColorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorPicker(false);
            }
        });

        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorPicker(false);
            }
        });


        // The saved state is restored before the listener is attached, so restoring it does not
        // trigger a redundant write. The other checkboxes and the radio group keep the same order.
        if (gradientEnabled) {
            gradientCheck.setChecked(true);
        }

        gradientCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", isChecked);
                prefsEditor.commit();
                gradientEnabled = isChecked;
            }
        });

        if (musicControlEnabled) {
            musicControlCheck.setChecked(true);
        }

        musicControlCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("com.pelnotra.mp3player.audioplayer.show_music_control", isChecked);
                prefsEditor.commit();
                musicControlEnabled = isChecked;
            }
        });

        if (animateEnabled) {
            animateCheck.setChecked(true);
        }

        animateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("com.pelnotra.mp3player.audioplayer.animate_effect", isChecked);
                prefsEditor.commit();
                animateEnabled = isChecked;
            }
        });

        if (subFolderEnabled) {
            subFolderCheck.setChecked(true);
        }

        subFolderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("com.pelnotra.mp3player.audioplayer.include_subfolder", isChecked);
                prefsEditor.commit();
                subFolderEnabled = isChecked;
            }
        });

        // Exact float comparison works because the saved values are the same literals the radio
        // listener stores. Any other value shows the medium button and leaves the preference
        // unchanged.
        if (seekBarLevel == 0.9f) {
            darkRadio.setChecked(true);
        } else if (seekBarLevel == 1.5f) {
            mediumRadio.setChecked(true);
        } else if (seekBarLevel == 2.5f) {
            brightRadio.setChecked(true);
        } else if (seekBarLevel == 5.0f) {
            brighterRadio.setChecked(true);
        } else {
            mediumRadio.setChecked(true);
        }

        levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starts at 1.5, so an unrecognised id saves the medium level. This includes -1,
                // which RadioGroup passes when the group is cleared.
                float level = 1.5f;
                if (checkedId == R.id.level_dark) {
                    level = 0.9f;
                } else if (checkedId == R.id.level_medium) {
                    level = 1.5f;
                } else if (checkedId == R.id.level_bright) {
                    level = 2.5f;
                } else if (checkedId == R.id.level_brighter) {
                    level = 5.0f;
                }

                // The field and the preference are updated together; for example, choosing
                // level_bright stores 2.5f.
                seekBarLevel = level;
                prefsEditor.putFloat("com.pelnotra.mp3player.audioplayer.theme_color_seek_bar_color_level", level);
                prefsEditor.commit();
            }
        });

        // Request code 0 is the case onActivityResult handles to refresh the music service's
        // sensors.
        sensorLabel.setOnClickListener(v1 -> {
            Intent intent = new Intent(getActivity(), SensorActivity.class);
            startActivityForResult(intent, 0);
        });

        equalizerLabel.setOnClickListener(v2 -> {
            Intent intent = new Intent(getActivity(), EqualizerActy_music.class);
            startActivity(intent);
        });

        // Passes the current bodyColor field, so a colour picked earlier on this screen is used.
        timerLabel.setOnClickListener(vc -> AudioUtils.showSleepTimerDialog(getActivity(), bodyColor));


        // The dialog is built fresh on each tap and reads page_index each time, so it shows the
        // last saved choice.
        startupLabel.setOnClickListener(view -> {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_selecte);
            dialog.setTitle("Select startup page");
            dialog.setCancelable(true);
            RadioButton songButton, playlistButton, artistButton, albumButton, foldersButton, genreButton;
            songButton = dialog.findViewById(R.id.startup_songs);
            playlistButton = dialog.findViewById(R.id.startup_playlists);
            artistButton = dialog.findViewById(R.id.startup_artists);
            albumButton = dialog.findViewById(R.id.startup_albums);
            genreButton = dialog.findViewById(R.id.startup_genres);
            foldersButton = dialog.findViewById(R.id.startup_folders);
            // Indices 0 to 5 match the songs, playlists, artists, albums, genres and folders
            // buttons; any other value checks songs.
            int startupPage = preferences.getInt("com.pelnotra.mp3player.audioplayer.page_index", 0);

            if (startupPage == 0) {
                songButton.setChecked(true);
            } else if (startupPage == 1) {
                playlistButton.setChecked(true);
            } else if (startupPage == 2) {
                artistButton.setChecked(true);
            } else if (startupPage == 3) {
                albumButton.setChecked(true);
            } else if (startupPage == 4) {
                genreButton.setChecked(true);
            } else if (startupPage == 5) {
                foldersButton.setChecked(true);
            } else {
                songButton.setChecked(true);
            }


            Button yes = dialog.findViewById(R.id.btnOK);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first checked button in this order wins, and if none is checked the page
                    // stays 0. Only OK writes; Cancel and an outside tap dismiss without saving.
                    int page = 0;
                    if (songButton.isChecked()) {
                        page = 0;
                    } else if (playlistButton.isChecked()) {
                        page = 1;
                    } else if (artistButton.isChecked()) {
                        page = 2;
                    } else if (albumButton.isChecked()) {
                        page = 3;
                    } else if (genreButton.isChecked()) {
                        page = 4;
                    } else if (foldersButton.isChecked()) {
                        page = 5;
                    }

                    prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.page_index", page);
                    prefsEditor.commit();
                    dialog.dismiss();
                }
            });

            Button cancel = dialog.findViewById(R.id.btnCancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        });

        return v;
    }

    /**
     * Seeds the picker with the current body colour (isBody true) or top-menu colour. On selection
     * it tints the matching swatch, saves and mirrors the colour, and then refreshes the host
     * activity's theme.
     */
    public void openColorPicker(final boolean isBody) {
        int colorToUse = Color.BLACK;
        if (isBody) {
            colorToUse = Color.parseColor(bodyColor);
        } else {
            colorToUse = Color.parseColor(topMenuColor);
        }


        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getContext(), colorToUse);
        colorPickerDialog.listener = new ColorPickerDialog.ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                // Masks off alpha and formats six upper-case hex digits; for example, 0xFF336699
                // becomes "#336699". The stored string therefore always parses back as an opaque
                // colour.
                String hex = String.format("#%06X", (0xFFFFFF & color));
                if (isBody) {
                    backgroundImage.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    prefsEditor.putString("com.pelnotra.mp3player.audioplayer.theme_color_body", hex);
                    prefsEditor.commit();

                    bodyColor = hex;
                } else {
                    headerImage.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    prefsEditor.putString("com.pelnotra.mp3player.audioplayer.theme_color_top_menu", hex);
                    prefsEditor.commit();
                    topMenuColor = hex;
                }
                // The cast requires the host to be SettingsActiv_music; any other host throws
                // ClassCastException. applyThemeGradient re-reads the preferences, so it must run
                // after the commit above.
                SettingsActiv_music settingsActivity = (SettingsActiv_music) getActivity();
                settingsActivity.applyThemeGradient();
            }
        };
        colorPickerDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs on return from the sensor screen whatever the result code is. The service reference
        // may be null, in which case nothing is updated.
        switch (requestCode) {
            case 0:
                //update service in case of sensor
                MusicService service = Gapplication.musicService;
                if (service != null) {
                    service.updateSensors();
                }

                break;
        }
    }
}
