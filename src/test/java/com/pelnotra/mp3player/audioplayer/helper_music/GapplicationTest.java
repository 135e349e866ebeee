/*
 * Calls the default uncaught-exception handler directly and checks three things: it starts the
 * crash report activity, puts the stack trace in the error_report extra, and kills its own
 * process.
 */
package com.pelnotra.mp3player.audioplayer.helper_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.pelnotra.mp3player.audioplayer.activities_music.CustomErrorActy_music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** An uncaught exception hands its stack trace to the crash report screen. */
@RunWith(RobolectricTestRunner.class)
public class GapplicationTest {

    @Test
    public void uncaughtExceptionOpensTheCrashReport() {
        // Relies on the handler that is already installed when the test application starts; the
        // test sets no handler of its own.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomErrorActy_music.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("com.pelnotra.mediaplayer.error_report")
                .contains("java.lang.IllegalStateException: boom"));
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
