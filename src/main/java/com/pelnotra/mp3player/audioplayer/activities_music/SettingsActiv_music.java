/*
 * Hands ThemedActivity a new SettingsFragment each time createFragment is called, so this screen's
 * content is exactly that fragment and nothing more.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import androidx.fragment.app.Fragment;

import app.player.ui.SettingsFragment;
import app.player.ui.ThemedActivity;

/**
 * Settings screen. The navigation drawer starts it with request code 1, on whose return the main
 * screen re-applies the theme colours, which may have been changed here.
 */
public class SettingsActiv_music extends ThemedActivity {

    @Override
    public Fragment createFragment() {
        return new SettingsFragment();
    }

}
