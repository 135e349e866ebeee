/*
 * Supplies a SongListFragment through ThemedActivity's createFragment hook; nextInt(4) gives 0 to
 * 3, so about one creation in four first calls showInterstitialOrRate.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import androidx.fragment.app.Fragment;

import app.player.ui.SongListFragment;
import app.ui.dialogs.InterstitialAds;

import java.util.Random;

public class PlayMusicActy_music extends app.player.ui.ThemedActivity  {

    @Override
    public Fragment createFragment() {

        int i = (new Random()).nextInt(4);
        if(i == 0)
            InterstitialAds.showInterstitialOrRate(this,false);

        return new SongListFragment();
    }

}
