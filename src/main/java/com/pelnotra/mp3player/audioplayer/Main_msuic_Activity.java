/*
 * Shows the activity_main_musiv layout when it is created and does nothing else; it keeps no state
 * and handles no input.
 */
package com.pelnotra.mp3player.audioplayer;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public class Main_msuic_Activity extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_musiv);

    }

}
