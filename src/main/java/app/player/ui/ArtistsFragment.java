/*
 * Lists the device's artists with their track counts from MediaStore, and opens the player for the
 * tapped artist. onCreateView loads the artists field, which the search dialog then prunes in
 * place; the show-all button clears the field and reloads it. The album and sort menu actions are
 * handed to the host activity, cast to Mp3PlayerActivity, so the fragment must be hosted there.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.app.AlertDialog;
import android.content.ContentResolver;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.AlbumInfo;
import app.ui.adapter.ArtistAdapter;

import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.PlayMusicActy_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

/**
 * Fragment for Artists View in Music Player
 * Fragment for displaying Artists
 */
public class ArtistsFragment extends SortOptionsFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public ListView listArtist;
    public ArtistAdapter adapter;
    /**
     * One AlbumInfo per artist, as filled in by loadArtists: name holds the artist name and count
     * holds the artist's track count.
     */
    public ArrayList<AlbumInfo> artists;

    /**
     * Stays hidden until a search narrows the list; tapping it reloads every artist.
     */
    public ImageView button;
    public LinearLayout mainLayout;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_artists,
                container, false);

        mainLayout = (LinearLayout)myView.findViewById(R.id.main_layout);

        listArtist = (ListView) myView.findViewById(R.id.list_artists);
        listArtist.setOnItemClickListener(this);

        // loadArtists appends to this field, so the field needs a list before the call.
        artists = new ArrayList<>();
        artists	= loadArtists();
        adapter = new ArtistAdapter(getActivity(), artists);
        listArtist.setAdapter(adapter);
        button = (ImageView) myView.findViewById(R.id.btnShowAllArtists);
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) myView.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh does not reload artists; after 200 ms it stops the spinner and sets the
        // list's fall-down layout animation.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh.setRefreshing(false);
                        listArtist.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(),R.anim.layout_afall_down));
                    }
                }, 200);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                button.setVisibility(View.INVISIBLE);
                // start from an empty list so artists still shown are not added twice
                artists.clear();
                // loadArtists appends to the cleared field and returns it, so the same list comes
                // back full; a new adapter then shows it.
                artists = loadArtists();
                adapter = new ArtistAdapter(getActivity(), artists);
                listArtist.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        });
        button.setVisibility(View.INVISIBLE);
        applyThemeBackground();
        return myView;
    }

    /**
     * Paints the main layout from the stored body colour. With the gradient option on, which is
     * the default, it uses a top-to-bottom gradient of base, shadeColor 1.4, shadeColor 1.1, base;
     * otherwise it uses a flat colour. A colour string that cannot be parsed makes
     * Color.parseColor throw.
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

            // setBackground is unavailable below Jelly Bean, so with the gradient on the
            // background stays unchanged there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.setBackground(gradient1);
            }
        }
        else {
            mainLayout.setBackgroundColor(Color.parseColor(bodyColorStr));
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),PlayMusicActy_music.class);
        // position indexes the artists list, so that list must hold the rows the adapter is
        // showing.
        intent.putExtra("com.pelnotra.mp3player.audioplayer.artist",artists.get(position).name);
        startActivity(intent);
    }

    /**
     * Appends one entry per artist, with name and track count, to the artists field and returns
     * that same list. If the query returns null, the list is returned unchanged.
     */
    @SuppressWarnings("deprecation")
    public final ArrayList<AlbumInfo> loadArtists() {

        ContentResolver musicResolver = getActivity().getContentResolver();
        // Get all the artists
        Uri musicUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        // Only the artist name and track count are requested for each artist.
        String projection[] = {MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_TRACKS};
        String orderBy = "";
        Cursor musicCursor = musicResolver.query(musicUri, projection, null, null,
                orderBy);
        if (musicCursor != null) {
            // An empty result adds nothing; getColumnIndexOrThrow throws IllegalArgumentException
            // if a requested column is missing.
            if (musicCursor.moveToFirst()) {
                // get columns
                int artistColumn = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST); //artist_name
                int thisArtistNumTracksColumn = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

                do {

                    AlbumInfo track = new AlbumInfo();
                    track.name = (musicCursor.getString(artistColumn));

                    track.count = (musicCursor.getInt(thisArtistNumTracksColumn));

                    artists.add(track);

                } while (musicCursor.moveToNext());
            }
            musicCursor.close();
        }

              return artists;
    }

    /**
     * Required by View.OnClickListener but does nothing; rows use onItemClick instead.
     */
    @Override
    public void onClick(View view) {
    }

    @SuppressWarnings("deprecation")

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handler runs first for every item and its result is dropped; ids not
        // matched below reach a second superclass call at the end.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.action_album) {
            ((Mp3PlayerActivity) getActivity()).refreshFragments();
            return true;
        }

        if (item.getItemId() == R.id.action_search) {

            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
            final View mView = layoutInflaterAndroid.inflate(R.layout.prompts, null);

            final EditText userInput = (EditText) mView.findViewById(R.id.userInput);

            TextView textview = (TextView) mView.findViewById(R.id.textView);
            textview.setText("Search Artists");

            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
            alertDialogBuilderUserInput.setView(mView);

            final EditText searchInput = (EditText) mView.findViewById(R.id.userInput);
            alertDialogBuilderUserInput.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogBox, int id) {

                    // Iterates backwards so that removing index i only shifts entries already
                    // visited; for example, with four artists, removing index 1 moves indices 2
                    // and 3, both checked before.
                    final int start = artists.size() - 1;
                    for (int i = start; i >= 0; --i) {
                        // Null rows and rows with a null name are kept. Others survive only if the
                        // name contains the typed text, ignoring case, so "sky" keeps "Blue Sky
                        // Band"; empty text keeps every row.
                        if (artists.get(i) != null)
                            if (artists.get(i).name != null)
                            if ((searchInput.getText() != null) && (!artists.get(i).name.toLowerCase().contains(String.valueOf(searchInput.getText()).toLowerCase())))
                            {
                                artists.remove(i);

                            }
                    }

                    adapter.notifyDataSetChanged();
                    // Reveals the button whose listener reloads the full artist list.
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

        // Each sort option only asks the host activity to refresh its first fragment; the artist
        // list is not resorted here.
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

}
