package com.pelnotra.mp3player.audioplayer.activities_music;

import androidx.fragment.app.Fragment;

import app.player.ui.SensorFragment;
import app.ui.dialogs.InterstitialAds;

public class SensorActivity extends app.player.ui.ThemedActivity {

    @Override
    public Fragment createFragment() {

        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        for(int ii=1;ii<4;ii++) {
            String frame = ii + " : " + ste[ii].toString();
        }

        // Unlike the song list screen, this screen attempts the interstitial or rate prompt on
        // every fragment creation.
        InterstitialAds.showInterstitialOrRate(this,false);

        return new SensorFragment();
    }

}
