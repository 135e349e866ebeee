/*
 * Supplies a new EqualizerFragment from createFragment after calling
 * InterstitialAds.showInterstitialOrRate with true; it keeps no other state or behaviour.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import androidx.fragment.app.Fragment;

import app.player.ui.EqualizerFragment;
import app.player.ui.ThemedActivity;
import app.ui.dialogs.InterstitialAds;

public class EqualizerActy_music extends ThemedActivity {

    @Override
    public Fragment createFragment() {

        InterstitialAds.showInterstitialOrRate(this, true);


        return new EqualizerFragment();
    }

}
