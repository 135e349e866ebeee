/*
 * Statics shared across the process. prefs and editor are filled in onCreate, before any of the
 * app's activities or services run, and musicService is set from outside and read by SleepTimer.
 * onCreate also replaces the default uncaught-exception handler.
 */
package com.pelnotra.mp3player.audioplayer.helper_music;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import com.pelnotra.mp3player.audioplayer.activities_music.CustomErrorActy_music;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The application: holds the bound music service, the shared preference file and its editor, and
 * the sleep timer; an uncaught exception opens the crash report screen with its stack trace.
 */
public class Gapplication extends Application {

    public static MusicService musicService;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    /**
     * The single timer instance; it keeps no state of its own.
     */
    public static SleepTimer sleepTimer = new SleepTimer();

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = prefs.edit();

        // This handler never calls the previous default handler, so the platform's own crash
        // handling is skipped for every thread.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter stackTrace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(stackTrace));

                Intent intent = new Intent(getApplicationContext(), CustomErrorActy_music.class);
                intent.putExtra("com.pelnotra.mediaplayer.error_report", stackTrace.toString());
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK drops the crashed activities beneath the report.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                // Ends the process once the report activity has been requested, so no thread
                // carries on in the crashed state.
                Process.killProcess(Process.myPid());
            }
        });
    }

    /**
     * When the chosen time runs out the playing song is paused, through the service's own delayed
     * pause.
     */
    public static class SleepTimer {
        public void start(long millis) {
            // With musicService null the call is silently ignored.
            if (musicService != null) musicService.pauseAfterDelay(millis);
        }
    }
}
