/*
 * Shows the device's music genres from MediaStore in a grid and opens a track view for the tapped
 * genre. onCreateView builds the grid, fills the genres list through loadGenres, binds it to a
 * GenreAdapter and paints the theme background from preferences. The search menu action removes
 * non-matching entries from that same list in place and reveals the show-all button, which clears
 * the list and reloads it from MediaStore. The other menu actions cast the host to
 * Mp3PlayerActivity, so the fragment must be attached to that activity type.
 */
package app.player.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.PlaylistRef;
import app.ui.adapter.GenreAdapter;
import app.util.AudioUtils;

import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.PlayMusicActy_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

/**
 * A {@link SortOptionsFragment} that displays user music genres.
 *
 */
public class GenresFragment extends SortOptionsFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	public ArrayList<PlaylistRef> genres;
	public GenreAdapter genresAdapter;
    public GridView genresGrid;
    public ImageView showAllButton;
    public LinearLayout mainLayout;

    /**
     * Appends one PlaylistRef per genre row to the genres field and returns that same list, so
     * genres must already be non-null and the fragment attached. Nothing is cleared first, so a
     * caller that wants a fresh list must clear it before calling, or every genre is added again.
     */
    public final ArrayList<PlaylistRef> loadGenres() {
        	ContentResolver musicResolver = getActivity().getContentResolver();
            String[] proj = { MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID };

        	Cursor musicCursor = musicResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, proj, null, null, "");
        	// A null cursor leaves genres unchanged, and it is returned as it was, possibly empty.
        	if(musicCursor!=null){
        		if(musicCursor.moveToFirst()){
        			do{
                        PlaylistRef m = new PlaylistRef();
        				m.name = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME));
        				// The ID is read as a string and parsed, so a null or non-numeric value
        				// throws NumberFormatException. getColumnIndexOrThrow throws
        				// IllegalArgumentException if either projected column is absent.
        				m.id = Long.parseLong(musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID)));
                        genres.add(m);
        			}
        			while (musicCursor.moveToNext());
        		}
        		musicCursor.close();
        	}
        	return genres;
	}

    /**
     * Reads the body color and the gradient flag from the app's private preferences, falling back
     * to default_body_color and to gradient on. mainLayout must already be set, and
     * Color.parseColor throws IllegalArgumentException on a stored string it cannot parse.
     */
    public void applyThemeBackground() {
        SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        final String bodyColor = settings.getString("com.pelnotra.mp3player.audioplayer.theme_color_body",
                this.getResources().getString(R.string.default_body_color));

        Boolean gradientEffect = settings.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);
        if (gradientEffect) {
            // Four stops from top to bottom: the base color, the base shaded by 1.4, then shaded
            // by 1.1, then the base again, so the gradient starts and ends on the plain body
            // color.
            int[] colors= new int[4];
            colors[0] = Color.parseColor(bodyColor);
            colors[1] = AudioUtils.shadeColor(bodyColor, 1.4);
            colors[2] = AudioUtils.shadeColor(bodyColor, 1.1);
            colors[3] = Color.parseColor(bodyColor);

            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

            // setBackground exists from API 16 on; older devices use setBackgroundDrawable
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.setBackground(gradientDrawable);
            } else {
                mainLayout.setBackgroundDrawable(gradientDrawable);
            }
        }
        else {
            // With the flag off, the layout gets the plain body color with no shading.
            mainLayout.setBackgroundColor(Color.parseColor(bodyColor));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_genres, container, false);
        mainLayout = (LinearLayout)view.findViewById(R.id.main_layout);

        genresGrid = (GridView) view.findViewById(R.id.list_genres);
        genresGrid.setOnItemClickListener(this);

        genres = new ArrayList<PlaylistRef>();
        // loadGenres fills the new list and returns it, so genres and the list given to the
        // adapter are the same object. The search and show-all handlers work by editing this list.
        genres = loadGenres();
        genresAdapter = new GenreAdapter(getActivity(), genres);
        genresGrid.setAdapter(genresAdapter);

        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)
                view.findViewById(R.id.swipe_refresh_layout);
        // A pull-to-refresh only hides the spinner 200 ms later and sets the grid's layout
        // animation. It does not query MediaStore again.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefresh.setRefreshing(false);
                                genresGrid.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_afall_down));
                            }
                        }, 200L);
                    }
                }
        );

        showAllButton = (ImageView) view.findViewById(R.id.btnShowAllGenres);
        showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the full list after a search by hiding the button, emptying the
                // filtered list, refilling it from MediaStore and binding a new adapter. The clear
                // is needed because loadGenres appends; without it the remaining matches would
                // appear twice.
                showAllButton.setVisibility(View.INVISIBLE);
                genres.clear();
                genres = loadGenres();
                genresAdapter = new GenreAdapter(getActivity(), genres);
                genresGrid.setAdapter(genresAdapter);
                genresAdapter.notifyDataSetChanged();
            }
        });
        // Hidden until a search has filtered the list.
        showAllButton.setVisibility(View.INVISIBLE);
        // Runs after mainLayout is found above, which applyThemeBackground needs.
        applyThemeBackground();

        return view;
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// get the genre id and name
		// pass the genre data to be displayed in the playlist view
        Intent mIntent = new Intent(getActivity(), PlayMusicActy_music.class);
        // The grid position indexes genres directly, so after a search it refers to the filtered
        // list, in the order the grid shows it.
        mIntent.putExtra("com.pelnotra.mp3player.audioplayer.genre_id", genres.get(position).id);
        mIntent.putExtra("com.pelnotra.mp3player.audioplayer.genre_name", genres.get(position).name);
        startActivity(mIntent);

	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        // Handle item selection
        switch (item.getItemId()) {

            // Each of these cases casts the host activity, which throws ClassCastException if the
            // host is not Mp3PlayerActivity.
            case R.id.action_album:
                ((Mp3PlayerActivity) getActivity()).refreshFragments();
                return true;

            case R.id.action_search:

                LayoutInflater li = LayoutInflater.from(getActivity());
                View promptsView = li.inflate(R.layout.prompts, null);

                final EditText userInput = (EditText) promptsView.findViewById(R.id.userInput);
                final TextView textView = (TextView) promptsView.findViewById(R.id.textView);
                textView.setText("Search Genres_music");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        getActivity());

                // set prompts.xml to alertdialog builder
                alertDialogBuilder.setView(promptsView);

                final EditText searchInput = (EditText) promptsView.findViewById(R.id.userInput);

                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Walks from the end, so removing index i never shifts an
                                        // entry not yet checked. Example: [Rock, Pop, Jazz] with
                                        // query "o" removes only Jazz, and the match is a
                                        // case-insensitive substring, so "ROC" keeps Rock. An
                                        // empty query matches every name and removes nothing.
                                        // Entries with a null name are kept. A second search
                                        // narrows the already-filtered list further.
                                        for (int i = genres.size() - 1; i >= 0; i--)
                                        {
                                            if (genres.get(i) != null && genres.get(i).name != null
                                                    && searchInput.getText() != null
                                                    && !genres.get(i).name.toLowerCase().contains(String.valueOf(searchInput.getText()).toLowerCase()))
                                            {
                                                genres.remove(i);
                                            }
                                        }

                                        // The list was edited in place, so the adapter is only
                                        // notified rather than rebuilt.
                                        genresAdapter.notifyDataSetChanged();
                                        // The show-all button becomes reachable so the removed
                                        // genres can be reloaded.
                                        showAllButton.setVisibility(View.VISIBLE);
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();

                return true;

            // Every sort option makes the same call to the host; this fragment applies no ordering
            // itself.
            case R.id.sortTitle:

                ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
                return true;

            case R.id.sortArtist:

                ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
                return true;

            case R.id.sortAlbum:

                ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
                return true;

            case R.id.sortYear:

                ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
                return true;

            case R.id.sortDateAdded:

                ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
                return true;

            case R.id.sortDuration:

                ((Mp3PlayerActivity) getActivity()).refreshFirstFragment();
                return true;

            default:
                // Ids not handled here go to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * No shown view registers this fragment as its click listener; the show-all button uses its
     * own anonymous listener.
     */
    @Override
    public void onClick(View view) {
    }
}
