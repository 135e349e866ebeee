/*
 * Supplies a new PlaceholderFragment from createFragment after calling
 * InterstitialAds.showInterstitialOrRate with false; it keeps no state of its own.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import androidx.fragment.app.Fragment;

import app.player.ui.PlaceholderFragment;
import app.player.ui.ThemedActivity;
import app.ui.dialogs.InterstitialAds;

public class FeedbackActty_music extends ThemedActivity {

    @Override
    public Fragment createFragment() {


        InterstitialAds.showInterstitialOrRate(this, false);

        return new PlaceholderFragment();
    }

}
