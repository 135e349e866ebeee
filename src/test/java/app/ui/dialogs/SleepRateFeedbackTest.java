/*
 * Tests dialogs and prompts hosted on FeedbackActty_music. These cover the sleep timer pausing a
 * playing MusicService after the chosen hour, and the interstitial loader making exactly one
 * retry. They also cover the rate prompt, which waits for a stored preference and opens a market
 * link, and the feedback and rate listeners. Setup resets ShadowAlertDialog so that
 * getLatestAlertDialog starts null in every test, and time is moved on with idleFor on the main
 * looper.
 */
package app.ui.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RadioButton;

import com.google.android.gms.ads.InterstitialAd;
import com.pelnotra.mp3player.audioplayer.activities_music.FeedbackActty_music;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.util.AudioUtils;
import testsupport.Songs;

/** Sleep timer, ads, rate prompt and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SleepRateFeedbackTest {
    private Application app;
    private FeedbackActty_music activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FeedbackActty_music.class).setup().get();
        ShadowAlertDialog.reset();
    }

    /**
     * idleFor runs main looper tasks due within d and moves the clock forward by d; Duration.ZERO
     * runs only what is already due.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void sleepTimerPausesPlaybackWhenItRunsOut() {
        Songs.install();
        // The service is created directly rather than bound, given one song and started; it is
        // placed in the static field and cleared at the end of the test.
        MusicService service = Robolectric.setupService(MusicService.class);
        Song_music song = new Song_music();
        song.id = (int) Songs.add(app, "Lullaby", "Artist", "Album", "Pop", 60000);
        song.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id);
        ArrayList<Song_music> songs = new ArrayList<>();
        songs.add(song);
        service.setSongs(songs);
        service.playSong(0, MusicService.notificationId);
        Gapplication.musicService = service;
        idle(Duration.ZERO);

        AudioUtils.showSleepTimerDialog(activity, "#3F51B5");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_1hour)).setChecked(true);
        dialog.findViewById(R.id.btn_set_timer).performClick();
        assertEquals("Music will be paused in 1 Hour", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // At 59 minutes the song still plays and at 61 it is paused, which brackets the one hour
        // chosen.
        idle(Duration.ofMinutes(59));
        assertTrue(service.isPlaying());
        idle(Duration.ofMinutes(2));
        assertFalse(service.isPlaying());
        Gapplication.musicService = null;
    }

    /**
     * Calls showInterstitialOrRate up to 60 times and stops at the first alert dialog, so null
     * means no prompt appeared in 60 calls.
     */
    private AlertDialog offerRate() {
        for (int i = 0; i < 60 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
            InterstitialAds.showInterstitialOrRate(activity, true);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void adNeverLoadsAndRatePromptFollowsPlayUntilRated() {
        // The static flag is reset so the retry seen below belongs to this test.
        InterstitialAds.adRetried = false;
        InterstitialAds.loadInterstitial(activity);
        InterstitialAd first = InterstitialAds.interstitialAd;
        idle(Duration.ZERO);
        // After the first load fails a new InterstitialAd replaces the first, and a second idle
        // leaves that instance in place, so there is one retry and never a loaded ad.
        assertTrue(InterstitialAds.adRetried);
        InterstitialAd retry = InterstitialAds.interstitialAd;
        assertNotSame(first, retry);
        idle(Duration.ZERO);
        assertSame(retry, InterstitialAds.interstitialAd);
        assertFalse(retry.isLoaded());

        // No prompt appears before setMusicPlayOnce is stored true, and one appears once it is.
        assertNull(offerRate());
        Gapplication.editor.putBoolean("setMusicPlayOnce", true).commit();
        AlertDialog prompt = offerRate();
        assertNotNull(prompt);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        // The positive button opens a market details link for this package.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        // With the dialogs reset, 60 more calls show no prompt, since the app has now been rated.
        ShadowAlertDialog.reset();
        assertNull(offerRate());
    }

    @Test
    public void feedbackOpensItsScreenAndRateFailureIsToasted() {
        // The negative button opens the feedback screen and stores like_app false; the default of
        // true makes a missing key fail the check.
        new FeedbackClickListener(activity).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(FeedbackActty_music.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.getSharedPreferences(app.getString(R.string.preference_file_key), 0)
                .getBoolean("com.pelnotra.mp3player.audioplayer.like_app", true));

        // With checkActivities(true), starting an activity that nothing resolves throws, so the
        // rate flow reaches its error toast.
        shadowOf(app).checkActivities(true);
        new RateAppDialogListener(activity).onClick(null, DialogInterface.BUTTON_POSITIVE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertEquals("An error has occurred, sorry for the inconveniences.", ShadowToast.getTextOfLatestToast());
    }
}
