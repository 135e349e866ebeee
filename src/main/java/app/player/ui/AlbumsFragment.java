/*
 * Shows the device's albums in a grid loaded from MediaStore, and lets the user open an album,
 * search, toggle album art and trigger sorting. onCreate reads the preferences and the art flag
 * before onCreateView builds the grid, so the first loadAlbums call sees the right flag.
 * loadAlbums appends into the albums field, which the search dialog then prunes in place; the
 * show-all button restores the full list through reloadAlbums. Every menu action except search
 * casts the host to Mp3PlayerActivity, so the fragment must be hosted there.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.TrackInfo;
import app.ui.adapter.AlbumAdapter;

import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.PlayMusicActy_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

/**
 * Fragment for Albums View in Music Player
 * Fragment for displaying Albums
 */
public class AlbumsFragment extends SortOptionsFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public GridView listAlbums;
    public AlbumAdapter adapter;
    /**
     * One TrackInfo per album, as filled in by loadAlbums: artist holds the album name, title
     * holds the album-art URI or an empty string, and trackNumber holds the song count.
     */
    public ArrayList<TrackInfo> albums;
    public ImageView button;
    public LinearLayout mainLayout;
    public SharedPreferences sharedPreferences;
    /**
     * Read from preferences in onCreate and again in reloadAlbums; it decides whether loadAlbums
     * builds art URIs, and it is passed to the adapter.
     */
    public boolean showAlbumArt;

    /**
     * Reloads all the albums
     * Changes the artwork view if necessary
     */

    public void reloadAlbums() {
        // Re-reads the art setting so that a change takes effect on reload; sharedPreferences must
        // already have been set by onCreate.
        showAlbumArt = sharedPreferences.getBoolean("com.pelnotra.mp3player.audioplayer.album_art", true);
        // The button only appears after a search has pruned the list, so it is hidden again once
        // the full list is back.
        button.setVisibility(View.INVISIBLE);
        // start from an empty list so albums still shown are not added twice
        albums.clear();
        // loadAlbums appends to the cleared field and returns that same field.
        albums = loadAlbums();
        // A new adapter is built so the current art flag applies to every cell.
        adapter = new AlbumAdapter(getActivity(), albums,showAlbumArt);
        listAlbums.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        String showOrHide = showAlbumArt ? "Show" : "Hide";
        Toast.makeText(getContext(), showOrHide + " Album_music Image", Toast.LENGTH_SHORT).show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_albums, container, false);

        mainLayout = (LinearLayout)myView.findViewById(R.id.main_layout);

        listAlbums = (GridView) myView.findViewById(R.id.list_albums);
        listAlbums.setOnItemClickListener(this);

        // loadAlbums appends to the albums field, so the field needs a list before it is called.
        albums = new ArrayList<>();
        albums = loadAlbums();
        adapter = new AlbumAdapter(getActivity(),albums, showAlbumArt);
        listAlbums.setAdapter(adapter);
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) myView.findViewById(R.id.swipe_refresh_layout);
        // Pulling down does not requery MediaStore; after 200 ms it only stops the spinner and
        // sets the grid's fall-down layout animation.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh.setRefreshing(false);
                        listAlbums.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(),R.anim.layout_afall_down));
                    }
                }, 200);
            }
        });
        button = (ImageView) myView.findViewById(R.id.btnShowAllAlbums);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadAlbums();
            }
        });
        // Stays hidden until a search narrows the grid.
        button.setVisibility(View.INVISIBLE);
        applyThemeBackground();
        return myView;
    }


    /**
     * Paints the main layout from the stored body colour. With the gradient option on, which is
     * the default, it uses a top-to-bottom gradient of base, shadeColor(base, 1.4),
     * shadeColor(base, 1.1), base; otherwise it uses the flat base colour. Color.parseColor throws
     * IllegalArgumentException if the stored string is not a colour it can parse.
     */
    public void applyThemeBackground()
    {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_file_key)
                ,Context.MODE_PRIVATE);

        String bodyColorStr = sharedPreferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body",getResources().getString(R.string.default_body_color));
        boolean applyGradient = sharedPreferences.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect",true);
        if(applyGradient) {
            GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor(bodyColorStr),
                            AudioUtils.shadeColor(bodyColorStr, 1.4),
                            AudioUtils.shadeColor(bodyColorStr,1.1),
                            Color.parseColor(bodyColorStr)});

            // setBackground exists from Jelly Bean on; below that, with the gradient on, the
            // background is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.setBackground(gradient1);
            }
        }
        else {
            mainLayout.setBackgroundColor(Color.parseColor(bodyColorStr));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView, so the art flag is known when the first load happens.
        sharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_file_key),Context.MODE_PRIVATE);
        showAlbumArt = sharedPreferences.getBoolean("com.pelnotra.mp3player.audioplayer.album_art", true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),PlayMusicActy_music.class);
        // The album name is sent from the artist field, which loadAlbums fills from the album
        // column.
        intent.putExtra("com.pelnotra.mp3player.audioplayer.album_name",albums.get(position).artist);
        startActivity(intent);
    }

    /**
     * Appends albums to the albums field, sorted by album name ascending, and returns that same
     * list. If the query returns null, the list comes back unchanged.
     */
    @SuppressWarnings("deprecation")
    public final ArrayList<TrackInfo> loadAlbums() {

// get albums  and album art

        ContentResolver musicResolver = getActivity().getContentResolver();
        Uri musicUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        // Asks for the id, album name, album art and song count of each album, sorted by album
        // name ascending.
        String projection[] = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.NUMBER_OF_SONGS};
        String orderBy = MediaStore.Audio.Albums.ALBUM + " ASC";

        Cursor musicCursor = musicResolver.query(musicUri, projection, null, null,
                orderBy);
        if (musicCursor != null) {
            // An empty result skips the loop and leaves the list as it was; getColumnIndexOrThrow
            // below throws IllegalArgumentException if a requested column is missing.
            if (musicCursor.moveToFirst()) {
// get columns

                int idColumn = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);
                int albumColumn = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM); //album_music_name
                int numSongsColumn = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS);

                do {
                    TrackInfo trackInfo = new TrackInfo();
                    long thisId = musicCursor.getLong(idColumn);
                    trackInfo.artist = musicCursor.getString(albumColumn);
                    if(showAlbumArt) {
                        String albumArt = "";
                        try {
                            albumArt = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), thisId).toString();
                        } catch (Exception e) {
                        }
                        trackInfo.title = albumArt;
                    }
                    else {
                        trackInfo.title = "";
                    }
                    // trackNumber receives the album's song count, not a track position.
                    trackInfo.trackNumber = musicCursor.getInt(numSongsColumn);

                    albums.add(trackInfo);
                } while (musicCursor.moveToNext());
            }
            musicCursor.close();
        }
             return albums;
    }



    @SuppressWarnings("deprecation")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handler runs first for every item and its result is ignored; ids not
        // matched below fall through to a second superclass call at the end.
        super.onOptionsItemSelected(item);

        // The album action asks the host activity to rebuild all its fragments.
        if (item.getItemId() == R.id.action_album) {
            ((Mp3PlayerActivity) getActivity()).refreshFragments();
            return true;
        }

        if (item.getItemId() == R.id.action_search) {


            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
            final View mView = layoutInflaterAndroid.inflate(R.layout.prompts, null);

            final EditText userInput = (EditText) mView.findViewById(R.id.userInput);

            TextView textview = (TextView) mView.findViewById(R.id.textView);
            textview.setText("Search Albums");

            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
            alertDialogBuilderUserInput.setView(mView);

            final EditText searchInput = (EditText) mView.findViewById(R.id.userInput);
            alertDialogBuilderUserInput.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogBox, int id) {

                    // Walks from the last index down, so each removal only shifts entries already
                    // checked; for example, removing index 2 of five entries moves indices 3 and
                    // 4, both visited earlier.
                    final int start = albums.size() - 1;
                    for (int i = start; i >= 0; --i) {
                        // Entries that are null or have a null name are kept. The others stay only
                        // if the name contains the typed text, ignoring case, so "rock" keeps
                        // "Rock Hits"; empty text matches every name, so nothing is removed.
                        if (albums.get(i) != null)
                            if (albums.get(i).artist != null)
                                if ((searchInput.getText() != null) && (!albums.get(i).artist.toLowerCase().contains(String.valueOf(searchInput.getText()).toLowerCase()))) {
                                    albums.remove(i);

                                }
                    }

                    adapter.notifyDataSetChanged();
                    // Reveals the button whose listener restores the full list through
                    // reloadAlbums.
                    button.setVisibility(View.VISIBLE);

                }
            })


                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogBox, int id) {
                                    dialogBox.cancel();
                                }
                            });

            AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
            alertDialogAndroid.show();
            return true;
        }
        // Each sort option only asks the host activity to refresh its first fragment; this grid
        // keeps its album-name order.
        if (item.getItemId() == R.id.sortTitle) {
            ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
            return true;
        }
        if (item.getItemId() == R.id.sortArtist) {
            ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
            return true;
        }
        if (item.getItemId() == R.id.sortAlbum) {
            ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
            return true;
        }
        if (item.getItemId() == R.id.sortYear) {
            ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
            return true;
        }
        if (item.getItemId() == R.id.sortDateAdded) {
            ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
            return true;
        }
        if (item.getItemId() == R.id.sortDuration) {
            ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by View.OnClickListener but does nothing; grid cells use onItemClick, and the
     * button has its own listener.
     */
    @Override
    public void onClick(View view) {

    }
}
