/*
 * Plays a bound list of songs in the background on one MediaPlayer, keeps an ongoing status-bar
 * notification with transport buttons, and reacts to proximity and shake sensors. A client binds
 * through MusicBinder, passes a list with setSongs, then calls playSong, play, pause, playNext or
 * playPrevious; notification buttons arrive as intents in onStartCommand and reach the same
 * methods. A song change goes through playSong, which builds the notification, resets and
 * asynchronously prepares the player (started in onPrepared), swaps the play and pause buttons,
 * broadcasts the state and records the song in a "Recently Played" playlist on a worker thread.
 * While a song plays, a handler task that reposts itself broadcasts progress once a second.
 * Shuffle, repeat, theme color and sensor switches live in one SharedPreferences file, read in
 * onCreate and again by updateThemeColor and updateSensors.
 */
package com.pelnotra.mp3player.audioplayer.services_music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.util.DebugLog;
import app.ui.dialogs.ShakeDetector;
import app.media.Playlist;

import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;
import java.util.Random;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Static, so the id chosen by the last playSong call is the one every later notify and the
     * cancel in stopPlayback use.
     */
    public static int notificationId = 11;

    /**
     * Stays null until setSongs is called; while it is null, the navigation methods open
     * Mp3PlayerActivity instead of playing.
     */
    public ArrayList<Song_music> songs;

    /**
     * playSong stores the index before checking it against the list, so it can point past the end
     * for a moment.
     */
    public int songIndex = 0;

    public final IBinder binder = new MusicBinder();

    public MediaPlayer mediaPlayer;//media player

    public final Handler handler = new Handler();

    public int playState = 0; //0-not started, 1-pause, 2-play

    /*
     * Notification
     * */
    public RemoteViews remoteViews;
    public Notification notification;
    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;

    public Uri currentUri;
    /**
     * Created once in onCreate and reused, so each broadcast overwrites the extras left by the one
     * before.
     */
    public Intent seekProgressIntent, stateIntent;

    public boolean shuffle, repeat;
    public Random random;

    /**
     * Written only by broadcastProgress while the player is playing, so it is 0 until the first
     * tick of a playing song and afterwards holds the last value seen.
     */
    public int duration;

    /*
     *
     * Proximity and shake detector sensors
     * */
    public SensorManager sensorManager;
    public Sensor proximitySensor, accelerometer;
    public ShakeDetector shakeDetector;
    public float shakeLevel;
    public String bodyColor;

    public SharedPreferences preferences;

    /*
     *
     * Proximity state
     * */
    public long proximityStartTime, proximityEndTime, proximityDuration;
    /**
     * proximityNear is set on a near reading and cleared on the next far reading, which measures
     * against the start time taken at near.
     */
    public boolean proximityNear, sensorOn, shakeOn, proximityOn;

    @Override
    public void onCreate() {
        super.onCreate();

        // The same file is read here, in updateThemeColor and in updateSensors, and written by
        // toggleRepeat and toggleShuffle.
        preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        /*
         *
         * Load
         * */
        shuffle = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.is_shuffle", false);
        repeat = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.is_repeat", false);

        /*
         *
         * Load preferences
         * */

        sensorOn = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.sensor_on", false);
        // Both sensor features default to on, but they only act when the sensor_on master switch,
        // which defaults to off, is also set.
        shakeOn = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.sensor_shake_on", true);
        proximityOn = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.sensor_proximity_on", true);
        shakeLevel = preferences.getFloat("com.pelnotra.mp3player.audioplayer.sensor_shake_level", 3.0f);

        random = new Random();

        /*
         *
         * intents for broadcasting play status
         * */
        seekProgressIntent = new Intent("com.pelnotra.mp3player.audioplayer.seekprogress");
        stateIntent = new Intent("com.pelnotra.mp3player.audioplayer.state");

        //creating new media player and initializing it
        mediaPlayer = new MediaPlayer();
        // A partial wake lock lets playback continue while the screen is off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //listeners for prepare, completion and error
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        /**
         * Notification builder for notification shown in status bar
         */
        notificationBuilder = new Notification.Builder(getApplicationContext());

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_mediacontroller);


        bodyColor = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse; the same
        // key is read again in updateThemeColor.
        if (remoteViews != null && bodyColor!= null)
            remoteViews.setInt(R.id.notification_layout, "setBackgroundColor", Color.parseColor(bodyColor));

        /*
         *
         * Initialise Proximity and Shake Detector
         * */

        proximityNear = false;
        proximityDuration = 0;
        proximityStartTime = 0;
        proximityEndTime = 0;

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        shakeDetector = new ShakeDetector();
        shakeDetector.listener = new ShakeHandler(this);

        // threshold is static, so this value applies to every ShakeDetector instance.
        ShakeDetector.threshold = shakeLevel;

        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Registration tests the same two flags that onDestroy and updateSensors test, so whatever
        // is registered here is unregistered later.
        if (sensorOn && proximityOn) {
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (sensorOn && shakeOn) {
            sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    //passing songs list
    public void setSongs(ArrayList<Song_music> songs) {
        this.songs = songs;

    }

    /**
     * Draws until the result differs from currentIndex, so shuffle never plays the same song twice
     * in a row: with 5 songs and currentIndex 2, draws of 2, 2, 4 return 4. With zero or one song,
     * currentIndex comes back unchanged. songs must be non-null.
     */
    public final int pickRandomIndex(int currentIndex) {
        if (this.songs.size() <= 1) {
            return currentIndex;
        } else {
            int newSong = currentIndex;
            while (newSong == currentIndex) {
                newSong = random.nextInt(this.songs.size());
            }
            return newSong;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returning false means onRebind will not be called for later binds. The player is kept for
     * them, since the started service lives on; onDestroy releases it.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        mediaPlayer.stop();
        return false;
    }


    //completion get the next song
    @Override
    public void onCompletion(MediaPlayer mp) {
        // onError returns false, so MediaPlayer calls this listener after an error as well.
        if (repeat) playCurrent();
        else playNext();
    }

    //restarts the current song
    public void playCurrent() {
        // Calls playSong with the unchanged index, so the song is reset and prepared again from
        // its start.
        if (songs != null) {
            playSong(songIndex, MusicService.notificationId);

            updatePlayState(false);
        } else {
            openPlayerActivity();
        }
    }

    //checks completed and if there are no more songs left will go back up front
    public void playNext() {
        if (songs != null) {

            if (shuffle) {
                songIndex = pickRandomIndex(songIndex);
            } else {
                // Wraps from the last song to the first: with 4 songs, index 3 becomes 0.
                if (songIndex == songs.size() - 1)
                    songIndex = 0;
                else {
                    songIndex++;
                    // Catches an index that was already past the end; for example, 7 with 4 songs
                    // becomes 8 and then 0.
                    if (songIndex >= songs.size()) songIndex = 0;
                }
            }

            playSong(songIndex, MusicService.notificationId);

            updatePlayState(false);
        } else {

            Intent intent = new Intent(this, Mp3PlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void playPrevious() {
        if (songs != null) {
            if (shuffle) {
                songIndex = pickRandomIndex(songIndex);
            } else {

                // Wraps from the first song to the last: with 4 songs, index 0 becomes 3.
                if (songIndex == 0) songIndex = songs.size() - 1;
                else {
                    songIndex--;
                    // An index left past the end is clamped; for example, 6 with 4 songs becomes 5
                    // and then 3.
                    if (songIndex >= songs.size())
                        songIndex = songs.size() - 1;
                }
            }

            playSong(songIndex, MusicService.notificationId);

            updatePlayState(false);
        } else {

            Intent intent = new Intent(this, Mp3PlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Returned from onBind; a client calls getService to reach this instance and call its public
     * methods directly.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Hands each shake the detector counts on to the service.
     */
    public static class ShakeHandler implements ShakeDetector.ShakeListener {
        public final MusicService service;

        public ShakeHandler(MusicService service) {
            this.service = service;
        }
    }

    //a shake skips to the next song
    public void handleShake() {
        // Follows the same path as the NEXT action, so shuffle and the wrap at the end of the list
        // apply.
        playNext();
    }

    //Play a song from songs list
    public void playSong(int index, int notificationId) {

        // Both values are stored before the null check, so a call made before setSongs still
        // changes songIndex and the static notificationId.
        songIndex = index;
        MusicService.notificationId = notificationId;

        if (songs == null) return;

        // An index past the end opens the player screen instead of playing; an empty list fails
        // the next test and does the same through openPlayerActivity.
        if (songIndex > songs.size() - 1) {

            Intent intent = new Intent(this, Mp3PlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else if (songs.size() > 0) try {
            setCurrentUri(songs.get(songIndex).uri);//set Uri for current song

            //create the notification with title and playing state
            showNotification();

            // showNotification has already run because prepareSong and updatePlayState both need
            // the notification; while it is null, they open Mp3PlayerActivity instead of
            // refreshing it.
            prepareSong(songs.get(songIndex).uri, songs.get(songIndex).title);

            updatePlayState(false);

            // Runs off the main thread because it goes through the content resolver. The index is
            // taken now, so a later skip does not change which song is recorded.
            final int playedIndex = songIndex;
            new Thread() {
                @Override
                public void run() {
                    recordRecentlyPlayed(playedIndex);
                }
            }.start();
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        else {
            openPlayerActivity();
        }
    }

    /**
     * Configuration for Media Controller Notifications
     */
    public void showNotification() {
        NotificationManager channelManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        // Android O and later require a channel; creating one whose id already exists adds no new
        // channel, so this can run on every song.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(
                    "music_player", "Play Music",
                    NotificationManager.IMPORTANCE_LOW
            );

            channelManager.createNotificationChannel(notificationChannel);

            // The builder lives in a field, so the channel id set here stays on it for later
            // builds.
            notificationBuilder.setChannelId("music_player"); //also have to add this to builder
        }

        remoteViews.setTextViewText(R.id.notify_song_name, songs.get(songIndex).title);

        // Each button gets its own action and request code; a tap delivers the intent to this
        // service's onStartCommand, which maps the action to a playback method.
        PendingIntent stopIntent = PendingIntent.getService(
                getApplicationContext(),
                104,
                new Intent("com.pelnotra.mp3player.audioplayer.STOP").setClass(getApplicationContext(), MusicService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        PendingIntent previousIntent = PendingIntent.getService(
                getApplicationContext(),
                102,
                new Intent("com.pelnotra.mp3player.audioplayer.PREVIOUS").setClass(getApplicationContext(), MusicService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        PendingIntent nextIntent = PendingIntent.getService(
                getApplicationContext(),
                103,
                new Intent("com.pelnotra.mp3player.audioplayer.NEXT").setClass(getApplicationContext(), MusicService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        PendingIntent pauseIntent = PendingIntent.getService(
                getApplicationContext(),
                101,
                new Intent("com.pelnotra.mp3player.audioplayer.PAUSE").setClass(getApplicationContext(), MusicService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        PendingIntent playIntent = PendingIntent.getService(
                getApplicationContext(),
                105,
                new Intent("com.pelnotra.mp3player.audioplayer.PLAY").setClass(getApplicationContext(), MusicService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Both play and pause get a handler, and updatePlayState decides which of the two is
        // visible.
        remoteViews.setOnClickPendingIntent(R.id.notify_btn_stop, stopIntent);
        remoteViews.setOnClickPendingIntent(R.id.notify_btn_previous, previousIntent);
        remoteViews.setOnClickPendingIntent(R.id.notify_btn_next, nextIntent);
        remoteViews.setOnClickPendingIntent(R.id.notify_btn_pause, pauseIntent);
        remoteViews.setOnClickPendingIntent(R.id.notify_btn_play, playIntent);

        //intent to be executed when notification is tapped (Mp3PlayerActivity)
        Intent intent = new Intent(this, Mp3PlayerActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Each call builds a new Notification from the shared builder and remoteViews, replacing
        // the object that prepareSong, updatePlayState and updateThemeColor repost. The version
        // test picks FLAG_IMMUTABLE or no flags for the tap intent that opens Mp3PlayerActivity.
        notification = notificationBuilder.setSmallIcon(R.drawable.default_album_art)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())

                .setContentIntent(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ? PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(this, 0, intent, 0))
                .setContent(remoteViews)
                .setDefaults(32).build();

        // Posting under the static id lets later notify and cancel calls reach this same
        // notification.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * new Handler() binds to the calling thread's looper, so the caller needs one, such as the
     * main thread; pause then runs once after delay milliseconds.
     */
    public void pauseAfterDelay(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pause();
            }
        }, delay);
    }

    public void pause() {

        if (mediaPlayer != null) {
            try {
                // A player in a state where pausing is not allowed throws IllegalStateException;
                // it is ignored, and the notification and playState still switch to paused.
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
            }
            
            updatePlayState(true);
            playState = 1;
            
        } else {
            
            Intent intent = new Intent(this, Mp3PlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void play() {

        // playState 0 means nothing has been started yet, so play starts the first song in the
        // list.
        if (playState == 0)//if no songs currently
            playSong(0, MusicService.notificationId);
        else {
            try {
                // Seeking to the current position before start resumes from where pause left off.
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                mediaPlayer.start();

                // Set only when start does not throw, while updatePlayState below runs in both
                // cases.
                playState = 2;
            } catch (IllegalStateException e) {
            }

        }

        updatePlayState(false);
    }

    //set the current song
    public void setCurrentUri(Uri uri) {
        currentUri = uri;
    }

    public void prepareSong(Uri uri, String title) {

        // Marked as playing before preparation finishes; playback actually starts later, in
        // onPrepared.
        playState = 2;

        currentUri = uri;

        try {
            // reset puts the reused player back into its idle state, which setDataSource requires
            // after an earlier song.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getApplicationContext(), currentUri);
            mediaPlayer.setOnPreparedListener(this);
            // Returns at once; onPrepared starts playback when loading is done.
            mediaPlayer.prepareAsync();

            //Code for Notification
            NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notification != null) {
                // Sets the title on the existing notification's content view and reposts it; with
                // no notification, the player screen opens instead.
                notification.contentView.setTextViewText(R.id.notify_song_name, title);

                notifyMgr.notify(MusicService.notificationId, notification);
            } else {
                Intent intent = new Intent(this, Mp3PlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Removing before posting keeps one ticker chain running, however many songs get
            // prepared.
            handler.removeCallbacks(progressTicker);
            handler.postDelayed(progressTicker, 1000);//update every second
        } catch (Exception e) {
            // Any failure while setting the source or preparing opens the player screen instead.
            Intent intent = new Intent(this, Mp3PlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Reposts itself every 1000 ms and keeps running until removeCallbacks in prepareSong or
     * onDestroy stops it.
     */
    public Runnable progressTicker = new Runnable() {

        @Override
        public void run() {
            broadcastProgress();
            //rerun after 1 second:
            handler.postDelayed(this, 1000);
        }
    };

    //Broadcasts the playing state while the player runs
    public void broadcastProgress() {

        try {

            // Nothing is sent while paused or stopped, so receivers get ticks only during
            // playback; exceptions from the player are swallowed.
            if (mediaPlayer.isPlaying()) {

                duration = mediaPlayer.getDuration();

                seekProgressIntent.putExtra("is_playing", mediaPlayer.isPlaying());
                this.sendBroadcast(seekProgressIntent);
            }
        } catch (Exception e) {
        }
    }

    public void recordRecentlyPlayed(int songIndex) {

        // An id of 0 is treated as "no such playlist", so the playlist is created and then looked
        // up again.
        long playlistId = Playlist.getPlaylistId(this, "Recently Played");
        if (playlistId == 0) {
            Playlist.createPlaylist(this, "Recently Played");
            playlistId = Playlist.getPlaylistId(this, "Recently Played");
        }

        try {
            // This runs on a worker thread, so the list may have changed since the index was
            // captured; an index that is now out of range skips the entry.
            Playlist.addToPlaylistLimited(getContentResolver(), songs.get(songIndex).id, playlistId);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Returns the value cached by broadcastProgress rather than asking the player.
     */
    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        try {
            // An IllegalStateException from the player is reported as position 0.
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * setSongs must have been called first, because songs is not checked for null here.
     */
    public int getSongCount() {
        return songs.size();
    }

    public int getSongIndex() {
        return songIndex;
    }

    public boolean isPlaying() {
        try {
            // A player in a state that throws IllegalStateException is reported as not playing.
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void seekTo(int pos) {

        // If nothing has started, playSong(0) runs first and the seek goes to the player it has
        // just begun preparing; any exception from seekTo is ignored.
        if (playState == 0)//if no songs currently
            playSong(0, MusicService.notificationId);

        try {
            mediaPlayer.seekTo(pos);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which plays the same song or the next one.
        return false;
    }

    //start Mp3PlayerActivity
    public void openPlayerActivity() {
        Intent intent = new Intent(this, Mp3PlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //changes theme color
    public void updateThemeColor() {

        /*
         *
         * Load color of notification
         *
         * */
        bodyColor = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));

        // The new color is applied to remoteViews, then the existing notification is reposted
        // under the same id.
        if (remoteViews != null)
            remoteViews.setInt(R.id.notification_layout, "setBackgroundColor", Color.parseColor(bodyColor));

        if(notification != null)
        notificationManager.notify(MusicService.notificationId,notification);
    }

    public final void updatePlayState(boolean paused) {

        // true shows the play button and hides pause, false does the reverse, so only one of the
        // two is ever visible.
        if (paused) {
            remoteViews.setViewVisibility(R.id.notify_btn_play, View.VISIBLE);

            remoteViews.setViewVisibility(R.id.notify_btn_pause, View.GONE);

        } else {
            remoteViews.setViewVisibility(R.id.notify_btn_play, View.GONE);
            remoteViews.setViewVisibility(R.id.notify_btn_pause, View.VISIBLE);
        }

        if (notification != null) {

            notificationManager.notify(MusicService.notificationId,notification);

            // show_playing carries the paused flag itself, so it is true when paused; song_pos is
            // the current index. The broadcast goes out only when a notification exists; otherwise
            // the player screen opens.
            stateIntent.putExtra("show_playing", paused);
            stateIntent.putExtra("song_pos", songIndex);
            this.sendBroadcast(stateIntent);
        } else {
            openPlayerActivity();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the field player, the only MediaPlayer the service creates, once prepareAsync has
        // finished.
        mediaPlayer.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Actions come from the notification buttons built in showNotification; a null intent
            // or an empty action does nothing.
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.pelnotra.mp3player.audioplayer.PAUSE")) {
                    pause();
                }
                else
                    if (action.equals("com.pelnotra.mp3player.audioplayer.NEXT")) {
                    playNext();
                }
                else
                    if (action.equals("com.pelnotra.mp3player.audioplayer.PREVIOUS")) {
                    playPrevious();
                }
                else
                    if (action.equals("com.pelnotra.mp3player.audioplayer.STOP")) {
                    stopPlayback();
                    stopSelf();
                }
                else
                    if (action.equals("com.pelnotra.mp3player.audioplayer.PLAY")) {
                    play();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        
        // Uses the same flags as registration, which updateSensors keeps in step with the
        // listeners actually registered.
        if (sensorOn && proximityOn) {
            sensorManager.unregisterListener(proximityListener);
        }
        
        if (sensorOn && shakeOn) {
            sensorManager.unregisterListener(shakeDetector);
        }
        // The ticker is removed before release so it stops querying the player after release.
        handler.removeCallbacks(progressTicker);
        mediaPlayer.release();
    }

    public void stopPlayback() {
        try {
            // Exceptions from stopping the player are ignored so the notification is still
            // cancelled.
            mediaPlayer.stop();
        } catch (RuntimeException e) {
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(MusicService.notificationId);

        // System.exit ends the whole app process, not only this service.
        System.exit(0);
    }

    public boolean toggleRepeat() {
        // Flips the flag and commits it synchronously under the key onCreate reads, so the choice
        // survives a new service instance.
        if (repeat) repeat = false;
        else repeat = true;

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("com.pelnotra.mp3player.audioplayer.is_repeat", repeat);
        editor.commit();

        return repeat;
    }

    /**
     * Works like toggleRepeat for the is_shuffle key; playNext and playPrevious read the flag to
     * choose between pickRandomIndex and stepping through the list.
     */
    public boolean toggleShuffle() {
        if (shuffle) shuffle = false;
        else shuffle = true;

        DebugLog.newBuilder("isShuffle::::").append(shuffle).toString();

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("com.pelnotra.mp3player.audioplayer.is_shuffle", shuffle);
        editor.commit();

        return shuffle;
    }

    /*
     *
     * proximity listener: near toggles play/pause, a short cover skips to the next song
     * */
    public SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // A reading of 0 counts as near and a reading equal to the sensor's maximum range
                // counts as far; other values change nothing.
                if (sensorEvent.values[0] == 0) {
                    proximityStartTime = System.currentTimeMillis();
                    // Near toggles playback: playState 2 pauses, while 1 or 0 calls play, which
                    // starts the first song when nothing has started.
                    if (playState == 2) {
                        pause();
                    } else
                        play();
                    proximityNear = true;
                } else if (sensorEvent.values[0] == sensorEvent.sensor.getMaximumRange()) {
                    if (proximityNear) {
                        proximityEndTime = System.currentTimeMillis();
                        proximityDuration = proximityEndTime - proximityStartTime;
                        // A short cover also skips: near at 1000 ms and far at 1500 ms gives 500,
                        // so playNext runs after the earlier toggle, while a 900 ms cover only
                        // toggles.
                        if (proximityDuration < 800) {
                            playNext();
                        }
                        // All timing fields are reset so the next near reading starts a fresh
                        // measurement.
                        proximityNear = false;
                        proximityStartTime = 0;
                        proximityEndTime = 0;
                        proximityDuration = 0;
                    }

                }

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    /*
        * When preferences of proximity and shake sensor are saved, update sensors
        * */

    public void updateSensors() {

        /*
         *
         * Load preferences
         * */
        sensorOn = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.sensor_on", false);
        shakeOn = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.sensor_shake_on", true);
        proximityOn = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.sensor_proximity_on", true);
        shakeLevel = preferences.getFloat("com.pelnotra.mp3player.audioplayer.sensor_shake_level", 3.0f);


        // The static threshold takes effect at once, whether or not the detector is registered.
        ShakeDetector.threshold = shakeLevel;

        /*
         *
         * Implement preferences
         * */

        if (sensorOn && proximityOn) {
            // Each flag pair chooses between registering and unregistering, so turning a switch
            // off removes its listener right away and the checks in onDestroy stay accurate.
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            sensorManager.unregisterListener(proximityListener);
        }

        if (sensorOn && shakeOn) {
            sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            sensorManager.unregisterListener(shakeDetector);
        }
    }
}
