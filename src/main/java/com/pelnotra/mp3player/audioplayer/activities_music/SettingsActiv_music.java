package com.pelnotra.mp3player.audioplayer.activities_music;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.player.ui.SettingsFragment;
import app.player.ui.ThemedActivity;

/**
 * Settings screen. The navigation drawer starts it for result; result 1 tells the main screen to
 * re-apply the theme colours, which may have been changed here.
 */
public class SettingsActiv_music extends ThemedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(1);
    }

    @Override
    public Fragment createFragment() {
        return new SettingsFragment();
    }

}
