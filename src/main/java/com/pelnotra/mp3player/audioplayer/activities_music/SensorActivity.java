/*
 * Supplies a SensorFragment through ThemedActivity's createFragment hook, calling
 * showInterstitialOrRate every time.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import androidx.fragment.app.Fragment;

import app.player.ui.SensorFragment;
import app.ui.dialogs.InterstitialAds;

public class SensorActivity extends app.player.ui.ThemedActivity {

    @Override
    public Fragment createFragment() {

        InterstitialAds.showInterstitialOrRate(this,false);

        return new SensorFragment();
    }

}
