/*
 * Keeps one shared interstitial ad loaded and, when asked, either shows it or, about one time in
 * four, may offer a rate prompt instead. loadInterstitial builds a fresh ad, starts loading it and
 * installs a listener that reloads it after it closes. showInterstitialOrRate shows the ad only
 * once it has finished loading, so loadInterstitial must run first.
 */
package app.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.Random;

import app.util.DebugLog;

public class InterstitialAds {

    public static com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Set once a failed load has been retried; nothing in this class clears it, so only one
     * failure retry happens.
     */
    public static boolean adRetried = false;
    public static void loadInterstitial(final Activity activity) {

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);

        interstitialAd.setAdUnitId(DebugLog.newBuilder("").
                append(activity.getResources().getString(R.string.inter_admob)).toString());


        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                logDebug("ad loaded success");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                logDebug("ad failed errorCode = " + errorCode);

                if (!adRetried) {
                    loadInterstitial(activity);
                    adRetried = true;
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                logDebug("onAdClosed");
                // An interstitial can be shown only once, so a new one is loaded as soon as this
                // one closes.
                loadInterstitial(activity);
            }
        });


    }

    // Only builds the message; nothing is logged.
    public static void logDebug(String s) {
        String o = "" + s;

    }

    public static void showInterstitialOrRate(Activity activity, boolean allowRatePrompt) {

        Random random = new Random();

        // nextInt(4) gives 0 to 3, so the rate branch is taken about a quarter of the time; in
        // that branch no ad is shown even when no prompt appears.
        int i = random.nextInt(4);

        if (i == 0) {
            if (allowRatePrompt) {
                boolean ratePop = Gapplication.prefs.getBoolean("setMusicPlayOnce", false);
                boolean checkPopDismiss = Gapplication.prefs.getBoolean("checktwo", false);
                // The prompt needs setMusicPlayOnce true and checktwo false, and both default to
                // false when unset.
                if (ratePop && !checkPopDismiss) { //check dialog

                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    builder.setCancelable(false);
                    builder.setTitle("Enjoy Music player?");
                    builder.setMessage("Rate us on Play store!");

                    builder.setPositiveButton("OK,Lets go", new RateOkListener(activity));
                    builder.setNegativeButton("Not Now", new CancelClickListener());
                    builder.create().show();
                }
            }
        } else {
            if (interstitialAd != null && interstitialAd.isLoaded())
                interstitialAd.show();
        }


    }


}
