package com.pelnotra.mp3player.audioplayer.activities_music;

import androidx.fragment.app.Fragment;

import app.player.ui.NowPlayingFragment;
import app.player.ui.ThemedActivity;
import app.ui.dialogs.InterstitialAds;

import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.Random;

public class MusicPlayerActivity extends ThemedActivity {


    @Override
    public Fragment createFragment() {

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigation_expand);

        Random rand = new Random();
        // nextInt(4) returns 0 to 3, so about one opening in four calls the ad helper.
        int randnumber = rand.nextInt(4);


        if (randnumber == 0) {
            InterstitialAds.showInterstitialOrRate(this, true);
        }

        // setMusicPlayOnce is set to true every time this screen builds its fragment, before the
        // fragment is returned.
        Gapplication.editor.putBoolean("setMusicPlayOnce", true).commit();

        return new NowPlayingFragment();
    }

    /**
     * NowPlayingFragment calls this with the artist of the song it shows; it becomes the toolbar
     * title.
     */
    public void setArtistText(String artist) {
        setActionBarTitle(artist);
    }

    /**
     * NowPlayingFragment calls this once its views are filled: the toolbar and the screen take the
     * theme colours again.
     */
    public void refreshToolbar() {
        applyThemeGradient();
    }

}
