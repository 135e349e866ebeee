/*
 * Shows the song that the shared music service on the application object is playing, and drives
 * that service from this screen. onCreateView reads the song list, start index and play-now flag
 * from the hosting activity's intent. It then wires the transport buttons, seek bar, shuffle,
 * repeat and favorite controls, and calls refreshSong once. A handler runs progressUpdater every
 * second; its updateProgress call refreshes the time labels and play/pause state, and calls
 * refreshSong again whenever the service's song index moves. onCreate must run before
 * onCreateView, because the visit counter uses the preferences it opens. The options menu adds
 * ringtone, playlist, tag editing, delete, share, cutter, equalizer and sleep timer actions on the
 * service's current song.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.ui.dialogs.SwipeGestureListener;
import app.imageloader.ImageLoader;
import app.media.Playlist;
import app.ui.songlist.SongListFragment;

import com.pelnotra.mp3player.audioplayer.activities_music.EqualizerActy_music;
import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.MusicPlayerActivity;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import tagging.audio.core.exceptions.CannotWriteException;
import tagging.audio.core.io.AudioFileIO;
import tagging.audio.core.model.AudioFile;
import tagging.audio.core.model.AudioTag;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Fields are public and shared by the anonymous listeners below; the ticker, refreshSong and the
 * menu all expect the views found in onCreateView to be set before they run.
 */
public class NowPlayingFragment extends Fragment {

    // ===== Views =====
    public CardView coverCard;
    /**
     * playButton and pauseButton act as one control: the listeners, updateProgress and the
     * start-up code show one and hide the other, except when there is no song list and both are
     * hidden.
     */
    public ImageView shuffleButton, repeatButton, playButton, nextButton, previousButton, pauseButton,
            albumArt, favoriteButton, listButton, addToPlaylistButton;
    /**
     * toastText lives inside toastView; each custom toast sets its text and then shows that same
     * view.
     */
    public TextView titleView, artistView, startTime, endTime, toastText;
    public SeekBar seekBar;

    // ===== State =====
    public String bodyColor;

    /**
     * Index into songs of the song the views last showed; updateProgress compares it with the
     * service's index to detect a track change. Its first value comes from the intent extra,
     * default 0.
     */
    public int currentIndex;

    // ===== Helpers =====
    public ArrayList<Song_music> songs;
    /**
     * Built once in onCreateView with the application context, and used by refreshSong for the
     * album art.
     */
    public ImageLoader artworkLoader;
    /**
     * Opened in onCreate from the app's preference file; onCreateView reads the visit counter and
     * the shuffle and repeat flags from it.
     */
    public SharedPreferences prefs;
    /**
     * Shared editor; onCreateView writes the incremented visit counter through it.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Inflated once in onCreateView and reused as the content of every toast on this screen.
     */
    public View toastView;

    // ===== Flags =====
    public boolean playNow;
    /**
     * Mirrors whether the current song is a member of the "My Favorite" playlist. refreshSong sets
     * it from a MediaStore query, and the favorite button flips it after each add or remove.
     */
    public boolean isFavorite;
    /** The running title animator; a new one replaces it and the view's end cancels it. */
    public ValueAnimator titleAnimator;

    /* ============================================================
     * Progress Update
     * ============================================================ */
    public final Handler handler = new Handler();

    /**
     * Reposts itself after each run, so it forms a loop with one tick per second until
     * handler.removeCallbacks drops it.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The next tick is queued only after this update finishes, so ticks never overlap on
            // the main thread.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticker while the screen is not in front; onResume starts it again.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator repeats forever, so it is cancelled here so that it stops moving a view
        // that is being torn down.
        if (titleAnimator != null) {
            titleAnimator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a live service, the toolbar artist is set first, then progress is refreshed and the
        // ticker restarted.
        if (Gapplication.musicService != null) {
            if (Gapplication.musicService.getSongIndex() >= 0) {
                // The size check keeps get() in range: with 3 songs and a service index of 3, the
                // artist text is left as it was.
                if (songs != null && songs.size() > Gapplication.musicService.getSongIndex()) {

                    ((MusicPlayerActivity) getActivity())
                            .setArtistText(songs
                                    .get(Gapplication.musicService.getSongIndex()).artist);

                }
            }
            // One update runs at once so the labels are current, without waiting a full second for
            // the first tick.
            updateProgress();
            // Removing before posting keeps a single loop, even though onCreateView has already
            // posted the same runnable.
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 1000);
        } else {
            // Without a service nothing is updated here; the screen opens Mp3PlayerActivity and
            // the ticker stays stopped.
            startActivity(new Intent(getActivity(), Mp3PlayerActivity.class));
        }
    }

    /**
     * Syncs the service's queue with this screen, decides whether playback must start, then loads
     * art, title, artist and favorite state for the service's current index. Both onCreateView and
     * updateProgress call it, so it has to be safe to repeat.
     */
    public final void refreshSong() {
        // Without a song list (the screen opened without one) there is nothing to push or show.
        if (Gapplication.musicService != null && songs != null) {
            // Only the counts are compared, so a list of the same size but in a different order is
            // not pushed to the service.
            if (songs.size() != Gapplication.musicService.getSongCount()) {
                Gapplication.musicService.setSongs(songs);
            }
            // From here on the screen shows the service's queue, which the play queue sheet reorders.
            songs = Gapplication.musicService.songs;
            // playNow comes from the intent. It starts the chosen song once and is then cleared,
            // so that later calls made by the ticker do not restart the track.
            if (playNow) {
                Gapplication.musicService.playSong(currentIndex, MusicService.notificationId);
                playNow = false;
            } else {
                // If the service's index has run past the end of the list, for example index 5
                // with 5 songs, the service is told to move on with playNext.
                if (songs.size() - 1 < Gapplication.musicService.getSongIndex()) {
                    Gapplication.musicService.playNext();
                } else {
                    // currentIndex of -1 starts the service's current song and sets the index to
                    // 0.
                    if (currentIndex == -1) {
                        Gapplication.musicService.play();
                        currentIndex = 0;
                    }
                }
            }
            // Views change only while the service's index is a valid position in the list; with 4
            // songs, index 4 leaves the old title and art on screen.
            if (songs.size() > Gapplication.musicService.getSongIndex()) {
                // Setting currentIndex here keeps updateProgress from seeing a change, and calling
                // refreshSong, on the next tick.
                currentIndex = Gapplication.musicService.getSongIndex();
                artworkLoader
                        .displayImage(songs
                                .get(Gapplication.musicService.getSongIndex()).albumArt, albumArt);
                titleView.setText(songs
                        .get(Gapplication.musicService.getSongIndex()).title);
                artistView.setText(songs
                        .get(Gapplication.musicService.getSongIndex()).artist);
                ((MusicPlayerActivity) getActivity()).setArtistText(songs
                        .get(Gapplication.musicService.getSongIndex()).artist);
                Animation fadeIn = AnimationUtils
                        .loadAnimation(getActivity(), R.anim.fadein);
                // The fade and a fresh title scroll run on every refresh, so each track change
                // restarts both.
                albumArt.startAnimation(fadeIn);
                startTitleScroll();

                // favorite flag
                ContentResolver resolver = getActivity().getContentResolver();

                // currentIndex was set equal to the service's index just above, so this is the id
                // of the song being shown.
                int songId = songs.get(currentIndex).id;

                // The favorites playlist is looked up by its display name each time.
                long playlistId = Playlist.getPlaylistId(getActivity(), "My Favorite");

                // Queries the members of that playlist for a row whose AUDIO_ID equals songId; one
                // or more rows means the song is a favorite.
                Cursor cursor = resolver.query(
                        MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                        new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID},
                        MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + songId,
                        null,
                        null,
                        null
                );

                boolean exists = false;

                // A null cursor leaves exists false, so the song shows as not a favorite.
                if (cursor != null) {
                    exists = cursor.getCount() > 0;
                    cursor.close();
                }
                isFavorite = exists;
                updateFavoriteIcon();
            }
        }
    }

    public final void startTitleScroll() {
        // Starts an endless 15-second linear loop that slides the title across its own width, in
        // place of the one already running.
        if (titleAnimator != null) {
            // Cancelling first means only one animator ever writes titleView's translation.
            titleAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        titleAnimator = valueAnimator;
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(15000L);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Width is read on every frame, so a resize is followed; before layout the
                        // width is 0 and the title stays in place.
                        float width = titleView.getWidth();
                        float translationX = width * (float) animation.getAnimatedValue();
                        // Shift is width/2 minus width times progress. For a width of 400 that
                        // gives +200 at 0, 0 at 0.5 and -200 at 1: the title slides from half its
                        // width right to half its width left, then jumps back.
                        titleView.setTranslationX(-(translationX - width / 2));
                    }
                });

        valueAnimator.start();
    }

    /**
     * Picks one of two drawables from isFavorite; refreshSong, the favorite button and menu
     * creation call it after changing or reading that flag.
     */
    public final void updateFavoriteIcon() {
        if (isFavorite) {
            favoriteButton.setImageResource(R.drawable.ic_favorites);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorites_remove);
        }
    }

    /**
     * Runs once a second from progressUpdater, and once from onResume. It returns at once when
     * there is no service.
     */
    public void updateProgress() {
        if (Gapplication.musicService == null) return;
        // A moved service index, from a finished track, a swipe or the next and previous buttons,
        // reloads the views. currentIndex is then set even if refreshSong skipped the update, so
        // the same index does not trigger a reload every second.
        if (currentIndex != Gapplication.musicService.getSongIndex()) {
            refreshSong();
            currentIndex = Gapplication.musicService.getSongIndex();
        }
        // Position and duration come from the service in the same units, so they feed the labels
        // and the seek bar alike.
        startTime.setText(AudioUtils.formatDuration(Gapplication.musicService.getCurrentPosition()));
        endTime.setText(AudioUtils.formatDuration(Gapplication.musicService.getDuration()));
        // Max is reset on every tick so a new track's duration takes over. These setProgress calls
        // reach the seek listener with fromUser false, so they never seek.
        seekBar.setMax(Gapplication.musicService.getDuration());
        seekBar.setProgress(Gapplication.musicService.getCurrentPosition());
        // A pending playNow counts as playing, so the pause button shows before the service
        // reports playback.
        if (Gapplication.musicService.isPlaying() || playNow) {
            // Visibility changes only when it disagrees with the state, so repeated ticks do
            // nothing once the buttons match.
            if (playButton.getVisibility() == View.VISIBLE) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (playButton.getVisibility() == View.INVISIBLE) {
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /* ============================================================
     * UI
     * ============================================================ */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {

        // The layout is inflated, then the intent extras are read, each control is found and
        // wired, refreshSong runs, the theme colors are applied and the ticker is started.
        View v = inflater.inflate(R.layout.fragment_music_player, container, false);
        // songs is null when the intent has no list. currentIndex defaults to 0 and playNow to
        // false.
        songs = getActivity().getIntent()
                .getParcelableArrayListExtra("com.pelnotra.mp3player.audioplayer.current_songs");
        currentIndex = getActivity().getIntent()
                .getIntExtra("com.pelnotra.mp3player.audioplayer.current_position", 0);
        playNow = getActivity().getIntent()
                .getBooleanExtra("com.pelnotra.mp3player.audioplayer.play_now", false);
        artworkLoader = new ImageLoader(getActivity().getApplicationContext());
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.main_layout);
        coverCard = v.findViewById(R.id.cardView);
        titleView = (TextView) v.findViewById(R.id.txtSongTitle);
        artistView = (TextView) v.findViewById(R.id.txtSongTitle2);
        listButton = (ImageView) v.findViewById(R.id.list_item);
        addToPlaylistButton = (ImageView) v.findViewById(R.id.add_toplaylist);
        favoriteButton = (ImageView) v.findViewById(R.id.like);

        // The scroll is started as soon as titleView is found; refreshSong restarts it later for
        // the current song.
        startTitleScroll();
        nextButton = (ImageView) v.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next and previous do nothing without a service; the service's index change then
                // reaches the views through the ticker.
                if (Gapplication.musicService != null) {
                    Gapplication.musicService.playNext();
                }
            }
        });
        previousButton = (ImageView) v.findViewById(R.id.btnPrevious);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Gapplication.musicService != null) {
                    Gapplication.musicService.playPrevious();
                }
            }
        });
        pauseButton = (ImageView) v.findViewById(R.id.btnPause);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is switched before the service call. This listener and the play
                // listener below use the service without a null check.
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                Gapplication.musicService.pause();
            }
        });
        playButton = (ImageView) v.findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                Gapplication.musicService.play();
            }
        });
        startTime = (TextView) v.findViewById(R.id.txtStart);
        endTime = (TextView) v.findViewById(R.id.txtEnd);
        seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress is in the same units as the service's
                // duration because the ticker sets max to it.
                if (Gapplication.musicService != null && fromUser) {
                    Gapplication.musicService.seekTo(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open the same song list sheet and differ only in the value stored
                // in the shared playerVisible flag.
                if (Mp3PlayerFragment.launchPending) {
                    Mp3PlayerFragment.playerVisible = true;
                    SongListFragment songListFragment = new SongListFragment();
                    songListFragment.show(getFragmentManager(), songListFragment.getTag());
                } else {
                    Mp3PlayerFragment.playerVisible = false;
                    SongListFragment songListFragment = new SongListFragment();
                    songListFragment.show(getFragmentManager(), songListFragment.getTag());
                }
            }
        });

        addToPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the service's current index, which may differ from currentIndex until the
                // next refresh.
                AudioUtils.showAddToPlaylistDialog(getActivity(), songs, Gapplication.musicService.getSongIndex(), bodyColor);
            }
        });

        // The toast layout is inflated once with the activity's inflater; its text view is kept in
        // toastText for every later message.
        LayoutInflater inflater_toast = getActivity().getLayoutInflater();
        toastView =
                inflater_toast.inflate(R.layout.toasdfdt,
                        (ViewGroup) v.findViewById(R.id.toast_layout_root));
        toastText = (TextView) toastView.findViewById(R.id.toastText);

        // gesture hint is shown only on the first visit
        int count_usage_play_screen =
                prefs.getInt("com.pelnotra.mp3player.audioplayer.count_usage_play_screen", 0);
        // The counter grows on every creation of this view, so the gesture hint shows only while
        // it is still 0.
        if (count_usage_play_screen == 0) {
            toastText.setText(
                    "Swipe left & right on image for previous/next song. Touch image for play/pause song!");
            Toast toast = new Toast(getActivity().getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.show();
        }
        prefsEditor.putInt("com.pelnotra.mp3player.audioplayer.count_usage_play_screen",
                count_usage_play_screen + 1);
        // commit writes synchronously, so the new count is stored before the view is returned.
        prefsEditor.commit();

        shuffleButton = (ImageView) v.findViewById(R.id.btnShuffle);
        // The starting icon comes from the saved flag, not from the service; a click then syncs it
        // with what toggleShuffle returns.
        if (prefs.getBoolean("com.pelnotra.mp3player.audioplayer.is_shuffle", false)) {
            shuffleButton.setImageResource(R.drawable.shuffle_color);
        } else {
            shuffleButton.setImageResource(R.drawable.btnshuffle);
        }
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a service the condition is false, so the icon and toast read "Shuffle
                // Off" and nothing is toggled.
                if (Gapplication.musicService != null && Gapplication.musicService
                        .toggleShuffle()) {
                    shuffleButton.setImageResource(R.drawable.shuffle_color);
                    toastText
                            .setText("Shuffle On");
                } else {
                    shuffleButton.setImageResource(R.drawable.btnshuffle);
                    toastText
                            .setText("Shuffle Off");
                }
                // A new Toast is built for each click but reuses toastView, whose text was just
                // set.
                Toast toast = new Toast(getActivity().getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastView);
                toast.show();
            }
        });


        repeatButton = (ImageView) v.findViewById(R.id.btnRepeat);
        // Same pattern as shuffle: the saved flag picks the first icon, and toggleRepeat's result
        // picks later ones.
        if (prefs.getBoolean("com.pelnotra.mp3player.audioplayer.is_repeat", false)) {
            repeatButton.setImageResource(R.drawable.repeat_olor);
        } else {
            repeatButton.setImageResource(R.drawable.btnrepeat);
        }
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a service this falls to the "Repeat Off" branch and nothing is toggled.
                if (Gapplication.musicService != null && Gapplication.musicService
                        .toggleRepeat()) {
                    repeatButton.setImageResource(R.drawable.repeat_olor);
                    toastText.setText("Repeat On");
                } else {
                    repeatButton.setImageResource(R.drawable.btnrepeat);
                    toastText.setText("Repeat Off");
                }
                Toast toast = new Toast(getActivity().getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastView);
                toast.show();
            }
        });
        // With no song list the playback controls and times are hidden, while the list, favorite
        // and add buttons stay visible.
        if (songs == null) {
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
            seekBar.setVisibility(View.INVISIBLE);
            shuffleButton.setVisibility(View.INVISIBLE);
            repeatButton.setVisibility(View.INVISIBLE);
            startTime.setVisibility(View.INVISIBLE);
            endTime.setVisibility(View.INVISIBLE);
        }
        albumArt = (ImageView) v.findViewById(R.id.image_album_art);
        // Gestures on the album art: a tap toggles play or pause, a swipe right plays the previous
        // song, and a swipe left plays the next. Only the left swipe checks for a service.
        albumArt.setOnTouchListener(new SwipeGestureListener(getActivity()) {

            @Override
            public void onSingleTap() {
                if (Gapplication.musicService.isPlaying()) {
                    pauseButton.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    Gapplication.musicService.pause();
                } else {
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                    Gapplication.musicService.play();
                }
            }

            @Override
            public void onSwipeRight() {
                Gapplication.musicService.playPrevious();
            }

            @Override
            public void onSwipeLeft() {
                if (Gapplication.musicService != null) {
                    Gapplication.musicService.playNext();
                }
            }
        });

        // Sets the starting play/pause state before the first tick; with no service both buttons
        // keep the visibility they were given above.
        if (Gapplication.musicService != null) {
            if (Gapplication.musicService.isPlaying() || playNow) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
            } else {
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
            }
        }

        // Called only after every view it touches has been found, because it writes albumArt,
        // titleView and artistView.
        refreshSong();
        ((MusicPlayerActivity) getActivity()).refreshToolbar();

        SharedPreferences sharedPref = getActivity()
                .getSharedPreferences(getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE);
        // bodyColor is read here, after the listeners were set, which works because they read it
        // only when clicked.
        bodyColor = sharedPref
                .getString("com.pelnotra.mp3player.audioplayer.theme_color_body",
                        getResources().getString(R.string.default_body_color));
        // Color level stored as a shade factor, default 1.5; the card below uses a fixed 1.2.
        Float level = sharedPref
                .getFloat("com.pelnotra.mp3player.audioplayer.theme_color_seek_bar_color_level",
                        1.5f);

        coverCard.setCardBackgroundColor(AudioUtils.shadeColor(bodyColor, 1.2));
        // The seek bar is tinted only on API 21 and later; older devices keep the default colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.getProgressDrawable()
                    .setColorFilter(AudioUtils.shadeColor(bodyColor, level.floatValue()),
                            PorterDuff.Mode.SRC_ATOP);
            seekBar.getThumb()
                    .setColorFilter(AudioUtils.shadeColor(bodyColor, level.floatValue()),
                            PorterDuff.Mode.SRC_ATOP);
        }


        // Starts the one-second ticker; removing first keeps a single pending run.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 1000);

        favoriteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playlist id 0 is taken to mean no favorites playlist exists, so one is
                        // created and looked up again by name.
                        long favId = Playlist.getPlaylistId(getActivity(), "My Favorite");
                        if (favId == 0) {
                            Playlist.createPlaylist(getActivity(), "My Favorite");
                            favId = Playlist
                                    .getPlaylistId(getActivity(),
                                            "My Favorite");
                        }
                        // The branch follows the flag as it was before the click; the flag is then
                        // inverted without querying the playlist again.
                        if (isFavorite) {
                            Playlist.removeFromPlaylist(getActivity().getContentResolver(),
                                    songs.get(Gapplication.musicService.getSongIndex()).id,
                                    favId);
                            toastText.setText("Removed from My Favorite");
                            Toast toast = new Toast(getActivity().getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(toastView);
                            toast.show();

                        } else {
                            Playlist.addToPlaylist(getActivity().getContentResolver(),
                                    songs.get(Gapplication.musicService.getSongIndex()).id,
                                    favId);
                            toastText.setText("Added to My Favorite");
                            Toast toast = new Toast(getActivity().getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(toastView);
                            toast.show();

                        }
                        isFavorite = !isFavorite;
                        updateFavoriteIcon();
                    }

                });

        return v;
    }

    /* ============================================================
     * Lifecycle
     * ============================================================ */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds its own entries to the activity's options menu.
        setHasOptionsMenu(true);

        // Opened here so that onCreateView, which runs after onCreate, can read and write the
        // visit counter.
        prefs = getActivity()
                .getSharedPreferences(getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE);

        prefsEditor = prefs.edit();
        // Both flags start false; onCreateView then takes playNow from the intent, and refreshSong
        // sets isFavorite.
        playNow = false;
        isFavorite = false;
    }

    /* ============================================================
     * Options Menu
     * ============================================================ */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_playing_options, menu);
        // Refreshes the favorite icon whenever the menu is built.
        updateFavoriteIcon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action uses the service's current index, read once here; the service is not
        // null-checked.
        final int index = Gapplication.musicService.getSongIndex();
        switch (item.getItemId()) {

            case R.id.action_set_as_ringtone:
                AudioUtils.setAsRingtone(getActivity(), songs, index);
                break;

            case R.id.action_add_to_playlist:
                AudioUtils.showAddToPlaylistDialog(getActivity(), songs, index, bodyColor);
                break;

            case R.id.action_edit:
                // Tag editing reads the file at the song's path, fills a dialog with the current
                // values, and on OK writes all four fields back.
                File file = new File(songs.get(index).path);
                final String artist = songs.get(index).artist;
                final String album = songs.get(index).album;
                final String title = songs.get(index).title;
                try {
                    // A null result from read ends the action with a toast and no dialog.
                    final AudioFile audioFile = new AudioFileIO().read(file);
                    String genre = "";
                    if (audioFile == null) {
                        Toast.makeText(getContext(),
                                "No edit .m4a file.", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // If the genre cannot be read, the field stays empty and the dialog still
                    // opens.
                    try {
                        AudioTag tag = audioFile.getTag();
                        genre = tag.getGenre();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.dialog_edit_trao);
                    dialog.setTitle("Edit Track Info");
                    dialog.setCancelable(true);
                    Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                    final EditText editTitle = (EditText) dialog.findViewById(R.id.editTitle);
                    final EditText editArtist = (EditText) dialog.findViewById(R.id.editArtist);
                    final EditText editAlbum = (EditText) dialog.findViewById(R.id.editAlbum);
                    final EditText editGenre = (EditText) dialog.findViewById(R.id.editGenre);
                    final TextView dialogTitle =
                            (TextView) dialog.findViewById(R.id.dialog_titile);
                    dialogTitle.setBackgroundColor(Color.parseColor(bodyColor));
                    editTitle.setText(title);
                    editArtist.setText(artist);
                    editAlbum.setText(album);
                    editGenre.setText(genre);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String albumEdit = editAlbum.getText().toString();
                            final String artistEdit = editArtist.getText().toString();
                            final String titleEdit = editTitle.getText().toString();
                            String genreEdit = editGenre.getText().toString();
                            // The new tag holds all four fields from the dialog, empty strings
                            // included.
                            AudioTag newTag = new AudioTag("name");
                            newTag.put("album", albumEdit);
                            newTag.put("artist", artistEdit);
                            newTag.put("title", titleEdit);
                            newTag.put("genre", genreEdit);
                            try {
                                AudioFileIO audioFileIO = new AudioFileIO();
                                // The in-memory song, title view and toolbar artist change only
                                // when write returns without throwing.
                                audioFileIO.write(file, audioFile, newTag);

                                songs.get(index).title = titleEdit;
                                songs.get(index).album = albumEdit;
                                songs.get(index).artist = artistEdit;
                                titleView.setText(titleEdit);
                                ((MusicPlayerActivity) getActivity()).setArtistText(artistEdit);
                                // The file is rescanned so MediaStore picks up the new tags; the
                                // completion callback does nothing.
                                MediaScannerConnection
                                        .scanFile(getActivity(), new String[]{
                                                        songs.get(index).path.toString()},
                                                null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(
                                                            String path,
                                                            Uri uri) {
                                                    }
                                                });
                            } catch (CannotWriteException e3) {
                                e3.printStackTrace();
                                Toast.makeText(getContext(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
                            } catch (NullPointerException e4) {

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
                            }
                            // The dialog closes whether or not the write succeeded; a failed write
                            // is told in a toast.
                            dialog.dismiss();
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    Toast.makeText(getContext(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
                    break;
                }
            case R.id.action_delete:
                // An index outside the list throws while the message is built and is caught below,
                // so no dialog appears.
                try {
                    AlertDialog.Builder deleteAlert = new AlertDialog.Builder(getActivity());

                    deleteAlert.setMessage(
                            "Are you sure you want to delete " + songs.get(index).title);
                    deleteAlert.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On YES the MediaStore row is deleted by the song's uri, the
                                    // entry is removed from the list by position, and the
                                    // shortened list is pushed to the service before the activity
                                    // closes.
                                    getActivity().getContentResolver()
                                            .delete(
                                                    songs.get(index).uri,
                                                    null, null);
                                    songs.remove(index);
                                    Gapplication.musicService.setSongs(songs);
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            });
                    deleteAlert.setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });


                    deleteAlert.show();
                } catch (IndexOutOfBoundsException e) {
                    // no song at this index
                }

                break;

            case R.id.action_share_file:
                // Shares the song's content uri through a system chooser with an audio MIME type.
                Uri uri = songs.get(index).uri;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                getActivity().startActivity(Intent.createChooser(share, "Share File"));

                break;

            case R.id.action_ringtone_cutter:
                // Playback is paused, with the buttons updated to match, before the cutter opens.
                if (Gapplication.musicService.isPlaying()) {
                    pauseButton.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    Gapplication.musicService.pause();
                }
                Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(songs.get(index).path));
                // The intent was built with ACTION_EDIT, so this extra is false.
                boolean isGetContentIntent =
                        intent.getAction().equals(Intent.ACTION_GET_CONTENT);
                intent.putExtra("was_get_content_intent", isGetContentIntent);
                // Targets an activity in this app by explicit package and class name, with the
                // song's file path as the data uri.
                intent.setClassName("com.pelnotra.offlinemp3player.freeaudioplayer",
                        "com.pelnotra.mp3player.audioplayer.ringdroid.RingdroidEditActivity");
                startActivity(intent);
                break;

            case R.id.action_equalizer:
                startActivity(new Intent(getActivity(), EqualizerActy_music.class));
                break;
            case R.id.action_timer:
                AudioUtils.showSleepTimerDialog(getActivity(), bodyColor);
                break;

        }
        // Returns false for every item, including the ones handled above.
        return false;
    }
}
