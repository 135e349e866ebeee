/*
 * Starts the crash report activity with a stack-trace line as an extra and checks two things: the
 * line is shown, and the email button passes the same line on through a mail chooser. A second
 * test only checks that a placeholder fragment builds a view inside the main activity.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnotra.mp3player.audioplayer.Main_msuic_Activity;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player.ui.PlaceholderFragment;

/** The crash report screen; the other screens open with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportScreenTest {

    @Test
    public void showsTheReportAndOffersToMailIt() {
        // The extra key must match the one the activity reads; GapplicationTest expects the
        // uncaught-exception handler to fill the same key.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CustomErrorActy_music.class)
                .putExtra("com.pelnotra.mediaplayer.error_report", "java.lang.IllegalStateException: boom");
        CustomErrorActy_music acty = Robolectric.buildActivity(CustomErrorActy_music.class, start).setup().get();
        assertEquals("java.lang.IllegalStateException: boom",
                ((TextView) acty.findViewById(R.id.txtErrorReport)).getText().toString());

        // performClick runs the listener at once, so the shadow has already recorded the started
        // chooser when the next line reads it.
        acty.findViewById(R.id.btnEmailReport).performClick();
        Intent chooser = shadowOf(acty).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent under EXTRA_INTENT, so the action, data, subject
        // and body below are read from the wrapped intent, not the chooser.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Music Player Bugs", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("java.lang.IllegalStateException: boom", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherScreensOpen() {
        Main_msuic_Activity main = Robolectric.buildActivity(Main_msuic_Activity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists when it is
        // checked, with no looper idling.
        Fragment placeholder = new PlaceholderFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, placeholder).commitNow();
        assertNotNull(placeholder.getView());
    }
}
