/*
 * Builds a bottom-sheet list of songs that can be reordered by dragging. Display settings are read
 * from shared preferences. The list is taken from one of two sources. While the player is visible,
 * it is the music service's live queue, so drags reorder playback. Otherwise it is a fresh
 * MediaStore query, filtered by duration and capped in size. The list then goes into a SongAdapter
 * over a themed gradient background, with an ItemTouchHelper attached. DragStartListener later
 * reaches that helper through this fragment's field.
 */
package app.ui.songlist;

import app.util.AudioUtils;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.ui.Mp3PlayerFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

public class SongListFragment extends BottomSheetDialogFragment implements SongAdapter.SongListOwner {

    public SharedPreferences preferences;
    public String themeColor;
    public String sortingOption;
    public String sortingOrder;
    public long durationFilter;
    public boolean showAlbumArt;
    public ArrayList<Song_music> songs = new ArrayList<>();
    public RecyclerView recyclerView;
    public ItemTouchHelper itemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View alertLayout = inflater.inflate(R.layout.fragment_list_play_drag, container, false);

        // Each preference falls back to a default when it is unset. The duration filter defaults
        // to 15000, compared against MediaStore durations in milliseconds.
        preferences = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        themeColor = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));
        sortingOption = preferences.getString("com.pelnotra.mp3player.audioplayer.sorting_option", "title");
        sortingOrder = preferences.getString("com.pelnotra.mp3player.audioplayer.sorting_order", getResources().getString(R.string.default_sorting_order));
        durationFilter = preferences.getLong("com.pelnotra.mp3player.audioplayer.duration_filter", 15000);
        showAlbumArt = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.album_art", true);

        songs = new ArrayList<>();

        // While the player is visible, this field refers to the same list object as the
        // service's queue. Rows here then index straight into the playing queue.
        if (Mp3PlayerFragment.playerVisible) {
            songs = Gapplication.musicService.songs;
        } else {
            String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID};
            Cursor cursor;
            // The sort clause is the column name and order pasted together, for example "title"
            // followed by the stored order string.
            cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, (sortingOption + " " + sortingOrder));

            ArrayList<Song_music> songList = new ArrayList<>();
            if (null != cursor) {
                String title = null;
                if (cursor.moveToFirst()) {
                    do {
                        // Only the text before the first dot is kept as the title; for example,
                        // "Song.mp3" gives "Song". A title beginning with a dot yields an empty
                        // first piece, which sends the row to the metadata fallback below.
                        String[] splitTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)).split("\\.");
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        Long mmdDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        String duration = String.valueOf(AudioUtils.formatDuration(mmdDuration.longValue()));

                        if (splitTitle.length > 0) {
                            title = splitTitle[0];
                        } else {
                            title = "";
                        }

                        // Rows whose duration formats as "00:00", or whose title came out empty,
                        // are read again from the file's own metadata.
                        if (duration.equals("00:00") || title == null || title.isEmpty()) {
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            try {
                                mmr.setDataSource(path);
                                // If the duration metadata is missing or not a number, parsing
                                // throws and the title lookup is skipped too. The row then keeps
                                // its cursor duration and title.
                                mmdDuration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                duration = String.valueOf(AudioUtils.formatDuration(mmdDuration.longValue()));
                                title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                            } catch (Exception ignored) {}
                            // The retriever is released whether or not reading succeeded. Any
                            // error from release is ignored as well.
                            try { mmr.release(); } catch (Exception ignored) {}
                        }

                        // Only songs longer than the filter are kept. Shorter tracks are dropped
                        // after their metadata may already have been read.
                        if (mmdDuration > durationFilter) {
                            Song_music song = new Song_music();
                            song.title = title;
                            song.path = path;
                            song.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            song.album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                            song.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            song.uri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                            song.duration = duration;

                            String albumID = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                            Long mAlbumId;
                            // An absent or empty album id becomes 0 rather than failing the parse.
                            if (albumID != null && !albumID.isEmpty())
                                mAlbumId = Long.parseLong(albumID);
                            else
                                mAlbumId = 0L;

                            song.setAlbumId(mAlbumId);

                            // With album art turned off, or when the art lookup throws
                            // NumberFormatException, albumArt is an empty string rather than null.
                            if (showAlbumArt) {
                                try {
                                    song.albumArt = AudioUtils.getAlbumArtPath(mAlbumId);
                                } catch (NumberFormatException nfe) {
                                    song.albumArt = "";
                                }
                            } else {
                                song.albumArt = "";
                            }

                            songList.add(song);

                            // The check runs after adding, so the list stops at 201 songs.
                            // Breaking out of the loop still reaches cursor.close() below.
                            if (songList.size() > 200)
                                break;
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The query result is a new list that is separate from the service's queue, so
            // dragging it does not affect playback order.
            songs = songList;
        }

        recyclerView = alertLayout.findViewById(R.id.rv_main);

        GradientDrawable.Orientation[] orientations = new GradientDrawable.Orientation[]{GradientDrawable.Orientation.TOP_BOTTOM};
        // Three stops run from top to bottom: the theme colour itself, then shadeColor of it with
        // factors 1.5 and 1.2.
        GradientDrawable gradientDrawable = new GradientDrawable(orientations[0], new int[]{Color.parseColor(themeColor), AudioUtils.shadeColor(themeColor, 1.5), AudioUtils.shadeColor(themeColor, 1.2)});

        final SongAdapter adapter = new SongAdapter(this, songs, themeColor);
        int SDK_INT = Build.VERSION.SDK_INT;
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layouanim_fall);

        recyclerView.setLayoutAnimation(controller);
        // setBackground only exists from Jelly Bean onward. Older versions need the deprecated
        // setter.
        if(SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            recyclerView.setBackgroundDrawable(gradientDrawable);
        } else {
            recyclerView.setBackground(gradientDrawable);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        ItemTouchHelper.Callback callback =
                new SongTouchCallback(adapter);
        // DragStartListener reads this field when a handle is pressed, so it must be assigned
        // before any row can be touched.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return alertLayout;
    }
}
