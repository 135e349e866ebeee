/*
 * Shows the device's MediaStore audio playlists in a list and lets the user open, create, search,
 * rename and delete them. The playlists list and playlistAdapter are public so the listener
 * classes can edit entries in place and refresh the view. Creating a playlist or pressing the
 * show-all button instead reloads the list and swaps in a new adapter. Row long presses, and
 * messages with what == 1 on the static messageHandler, open the same options menu through two
 * listener chains. onCreateView must finish before any of these paths run, because it assigns
 * every view field they read.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.Playlist;
import app.ui.adapter.PlaylistAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.PlayMusicActy_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

public class PlaylistFragment extends SortOptionsFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Backing list of the current adapter. Search removes entries from it in place; creation and
     * show-all replace it with a fresh result of Playlist.getAllPlaylists.
     */
    public ArrayList<Playlist> playlists;
    public FloatingActionButton addPlaylistButton;
    /**
     * Static, so code outside an instance can post to it; each onCreateView replaces it with a
     * handler bound to the newest fragment.
     */
    public static Handler messageHandler;

    public ListView playlistView;
    public PlaylistAdapter playlistAdapter;
    /**
     * Hidden until a search filters the list, then shown so the user can restore the full list.
     */
    public ImageView showAllButton;

    public CoordinatorLayout mainLayout;

    /**
     * toastText and toastView form the custom toast the menu listeners show when a smartlist is
     * refused.
     */
    public TextView toastText;
    public View toastView;


    /**
     * Reads the saved body color and colors the add button and the layout background from it.
     * addPlaylistButton and mainLayout must both be assigned first, which is why onCreateView
     * calls this only after finding the add button.
     */
    public void applyThemeColors(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        //APPLY THEME COLOR
        String bodyColor = sharedPreferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body",getResources().getString(R.string.default_body_color));
        // The button tint takes the body color through AudioUtils.shadeColor with factor 1.5
        // rather than the plain color.
        addPlaylistButton.setBackgroundTintList(ColorStateList.valueOf(AudioUtils.shadeColor(bodyColor,1.5)));
        // When the key has never been stored, the gradient branch runs.
        if(sharedPreferences.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect",true)) {
            // Four top-to-bottom stops. They start and end on the plain theme color, with the two
            // shaded values in between.
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor(bodyColor), AudioUtils.shadeColor(bodyColor,1.4), AudioUtils.shadeColor(bodyColor,1.1), Color.parseColor(bodyColor)});

            mainLayout.setBackground(gd);
        }
        else{
            // Plain fill with the unshaded body color when the gradient is turned off.
            mainLayout.setBackgroundColor(Color.parseColor(bodyColor));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View PlaylistFragmentView = inflater.inflate(R.layout.fragment_playlist, container, false);
        mainLayout = (CoordinatorLayout)PlaylistFragmentView.findViewById(R.id.main_layout);

        playlistView = (ListView) PlaylistFragmentView.findViewById(R.id.list_playlist);
        playlistView.setOnItemClickListener(this);
        playlists = new ArrayList<Playlist>();
        // The adapter receives this same list object, so later in-place edits of playlists show up
        // after notifyDataSetChanged.
        playlists = Playlist.getAllPlaylists(getActivity());
        playlistAdapter = new PlaylistAdapter(getActivity(), playlists);

        playlistView.setAdapter(playlistAdapter);

        //Show All Button
        showAllButton = (ImageView) PlaylistFragmentView.findViewById(R.id.btnShowAllPlaylists);
        // Restores the unfiltered list after a search. It hides itself, reloads all playlists and
        // installs a new adapter for them.
        showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllButton.setVisibility(View.INVISIBLE);
                // Clearing first empties the old list the current adapter still holds, before the
                // field is pointed at the fresh result.
                playlists.clear();
                playlists= Playlist.getAllPlaylists(getActivity());
                playlistAdapter= new PlaylistAdapter(getActivity(),playlists);
                playlistView.setAdapter(playlistAdapter);
                playlistAdapter.notifyDataSetChanged();
            }
        });
        // Starts hidden because no search filter is active yet.
        showAllButton.setVisibility(View.INVISIBLE);


        toastView = inflater.inflate(R.layout.toasdfdt, (ViewGroup)PlaylistFragmentView.findViewById(R.id.toast_layout_root));
        toastText = (TextView)toastView.findViewById(R.id.toastText);

        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) PlaylistFragmentView.findViewById(R.id.swipe_refresh_layout);

        // A pull only plays a short visual effect: after 200 ms the spinner stops and the
        // fall-down layout animation is set on the list. No playlists are reloaded here.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);

                        //PLAY LAYOUT ANIMATION
                        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(),R.anim.layout_afall_down);
                        playlistView.setLayoutAnimation(animation);
                    }
                }, 200);
            }
        });

        // Message what == 1 opens the options menu for the playlist at arg1, anchored to obj
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what == 1 is acted on. arg1 is the row position and obj is the View to
                // anchor the menu on; an obj that is not a View throws ClassCastException at the
                // cast.
                if(msg.what == 1) {
                    msg.what = 0;
                    int position = msg.arg1;
                    View anchorView = (View) msg.obj;
                    showPlaylistMenu(anchorView,position);
                }
                // Returning false lets the Handler's own handleMessage run as well after this
                // callback.
                return false;
            }
        });

        // Long presses go through PlaylistLongClickListener and then LongClickMenuItemListener,
        // which reach this fragment through the listener's public field.
        playlistView.setOnItemLongClickListener(new PlaylistLongClickListener(this));


        //==================CREATE PLAYLIST================

        //CREATE PLAYLIST
        addPlaylistButton = (FloatingActionButton) PlaylistFragmentView.findViewById(R.id.fab);
        // Must follow the findViewById for addPlaylistButton, since applyThemeColors tints it.
        applyThemeColors();
        addPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = LayoutInflater.from(getActivity());
                final View promptsView = li.inflate(R.layout.prompts, null);
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setView(promptsView);
                final EditText input = (EditText) promptsView.findViewById(R.id.userInput);
                final TextView text = (TextView) promptsView.findViewById(R.id.textView);
                text.setText("Create Playlist");
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    // Inserts a new playlist row named with the typed text. It
                                    // then reloads the whole list so the new entry appears in the
                                    // order getAllPlaylists returns.
                                    public void onClick(DialogInterface dialog, int id) {
                                        String[] cols = new String[]{
                                                "_id", "name", "_data"
                                        };
                                        ContentResolver resolver = getActivity().getContentResolver();
                                        ContentValues cv = new ContentValues();
                                        cv.put(MediaStore.Audio.Playlists.NAME, String.valueOf(input.getText()));
                                        // MediaStore dates are in seconds, so the millisecond
                                        // clock is divided by 1000; 5,250 ms becomes 5 after
                                        // integer division.
                                        cv.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis() / 1000);
                                        cv.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                                        // An IllegalArgumentException thrown anywhere in this
                                        // block is caught and ignored, so the dialog closes with
                                        // no change and no toast.
                                        try {
                                            Uri playlistUri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, cv);
                                            // A null Uri from insert leaves the list and adapter
                                            // untouched and shows no toast.
                                            if (playlistUri != null) {
                                                Cursor created = resolver.query(playlistUri, cols, null, null, null);
                                                if (created != null) created.close();

                                                // The same reload as the show-all button, so the
                                                // reloaded list is unfiltered even if a search was
                                                // active.
                                                playlists.clear();
                                                playlists = Playlist.getAllPlaylists(getActivity());
                                                playlistAdapter = new PlaylistAdapter(getActivity(), playlists);
                                                playlistView.setAdapter(playlistAdapter);

                                                playlistAdapter.notifyDataSetChanged();
                                                Toast.makeText(getActivity(), "Create new Playlist", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (IllegalArgumentException ex) {
                                        }

                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        return PlaylistFragmentView;
    }


    /**
     * Opens PlayMusicActy_music for the tapped playlist, passing its id and name as extras.
     * position indexes the current, possibly filtered, list, which is the one the adapter shows.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3)
    {
        Intent playMusicIntent = new Intent(getActivity(),PlayMusicActy_music.class);
        playMusicIntent.putExtra("com.pelnotra.mp3player.audioplayer.playlist_id",playlists.get(position).id);
        playMusicIntent.putExtra("com.pelnotra.mp3player.audioplayer.playlist_name",playlists.get(position).name);
        startActivity(playMusicIntent);
    }

    /**
     * Popup used by the messageHandler path. Its items go to PlaylistMenuItemListener with the
     * given position, which must be a valid index into playlists when an item is clicked.
     */
    public void showPlaylistMenu(View anchorView, int position){
        PopupMenu popup = new PopupMenu(getContext(), anchorView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_playlist_options, popup.getMenu());

        popup.setOnMenuItemClickListener(new PlaylistMenuItemListener(this, position));
        popup.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * super.onOptionsItemSelected runs first for every item and its result is ignored. Items with no case here fall
     * through to super.onOptionsItemSelected. The casts to Mp3PlayerActivity throw ClassCastException under any other
     * host.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
            // Album and the sort items only forward to Mp3PlayerActivity; the six sort ids all
            // make the same refreshFirstFragment call.
            case R.id.action_album:
                Mp3PlayerActivity parent = (Mp3PlayerActivity) getActivity();
                parent.refreshFragments();
                return true;
            case R.id.action_search:
                // Opens a prompt whose OK button filters playlists in place to names containing
                // the typed text.
                LayoutInflater li = LayoutInflater.from(getActivity());
                final View promptsView = li.inflate(R.layout.prompts, null);
                final EditText input = (EditText) promptsView.findViewById(R.id.userInput);
                final TextView text = (TextView) promptsView.findViewById(R.id.textView);
                text.setText("Search Playlists");
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setView(promptsView);
                final EditText userInput = (EditText) promptsView.findViewById(R.id.userInput);
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Walking from the end means remove(i) shifts only entries
                                        // already checked. Example: [Rock, Jazz, Rock Hits] with
                                        // text "rock" visits Rock Hits, then Jazz (removed), then
                                        // Rock, leaving [Rock, Rock Hits]. Matching ignores case,
                                        // and entries with a null name are kept.
                                        for (int i=playlists.size()-1;i >= 0;i--) {
                                            if (playlists.get(i) != null && playlists.get(i).name != null && userInput.getText() != null && !playlists.get(i).name.toLowerCase().contains(String.valueOf(userInput.getText()).toLowerCase()))
                                                playlists.remove(i);
                                        }
                                        // The adapter shares this list, so notifying is enough.
                                        // The full list comes back only through the show-all
                                        // button or by creating a playlist.
                                        playlistAdapter.notifyDataSetChanged();
                                        showAllButton.setVisibility(View.VISIBLE);
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                return true;
            case R.id.sortTitle:{
                Mp3PlayerActivity parentTitle = (Mp3PlayerActivity) getActivity();
                parentTitle.refreshFirstFragment();
                return true;
            }
            case R.id.sortArtist:{
                Mp3PlayerActivity parentTitle = (Mp3PlayerActivity) getActivity();
                parentTitle.refreshFirstFragment();
                return true;
            }
            case R.id.sortAlbum:{
                Mp3PlayerActivity parentTitle = (Mp3PlayerActivity) getActivity();
                parentTitle.refreshFirstFragment();
                return true;
            }
            case R.id.sortYear:{
                Mp3PlayerActivity parentTitle = (Mp3PlayerActivity) getActivity();
                parentTitle.refreshFirstFragment();
                return true;
            }
            case R.id.sortDateAdded:{
                Mp3PlayerActivity parentTitle = (Mp3PlayerActivity) getActivity();
                parentTitle.refreshFirstFragment();
                return true;
            }
            case R.id.sortDuration:{
                Mp3PlayerActivity parentTitle = (Mp3PlayerActivity) getActivity();
                parentTitle.refreshFirstFragment();
                return true;
            }
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }


    /**
     * Required by View.OnClickListener. The buttons in this fragment use their own anonymous
     * listeners, so this body is empty.
     */
    @Override
    public void onClick(View v){

    }

}
