/*
 * Shows a splash screen where the logo and title fade in over a background in the saved theme
 * colour, either a gradient or flat. It starts loading an interstitial ad, then after 2.5 seconds
 * opens PermissionActivity_music and finishes. The colour and the gradient switch come from the
 * preferences file named by preference_file_key, with default_body_color and "gradient on" as
 * defaults.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import app.util.AudioUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.dialogs.InterstitialAds;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public class SplashAcity_music extends AppCompatActivity {


    public RelativeLayout rootLayout;
    public ImageView splashLogo;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiy_splash);


        SharedPreferences sharedPref = this.getSharedPreferences(
                getString(R.string.preference_file_key), MODE_PRIVATE);

        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        splashLogo = (ImageView) findViewById(R.id.app_splash);
        titleText = (TextView) findViewById(R.id.txtAppTitle);


        // Load the animation like this
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein_fast);


        // Set animation to your ImageView
       splashLogo.startAnimation(myFadeInAnimation);
        // Both views share one Animation object, so they fade in together.
        titleText.startAnimation(myFadeInAnimation);


        // The stored string goes to Color.parseColor, so it must be a colour string it accepts,
        // such as "#RRGGBB"; otherwise parsing throws during onCreate.
        String bodyHex = sharedPref.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", this.getApplicationContext().getResources().getString(R.string.default_body_color));

        // With no saved choice, the gradient is used.
        boolean needGradient = sharedPref.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);

        if(needGradient) {
            // Four stops run top to bottom: the body colour, then AudioUtils.shadeColor of the same hex with 1.4 and
            // with 1.1, then the body colour again.
            GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        Color.parseColor(bodyHex),
                        AudioUtils.shadeColor(bodyHex, 1.4),
                        AudioUtils.shadeColor(bodyHex, 1.1),
                        Color.parseColor(bodyHex)
                });

            rootLayout.setBackground(gd);
        } else {
            // With the gradient off, the plain body colour fills the background.
            rootLayout.setBackgroundColor(Color.parseColor(bodyHex));
        }

        // The ad loads during the splash delay, so later screens can show it.
        InterstitialAds.loadInterstitial(this);




        // The 2.5-second wait runs off the main thread, so the fade-in animation keeps playing.
        new Thread(){
            @Override
            public void run() {
                try {
                    super.run();
                    Thread.sleep(2500);
                }catch (Exception e){
                    // the permission screen is opened below in any case
                }finally {
                    // In finally, so the permission screen opens even if the sleep is interrupted.
                    Intent intent = new Intent(SplashAcity_music.this,PermissionActivity_music.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack.
                    finish();
                }
            }
        }.start();


    }

}
