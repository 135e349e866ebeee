/*
 * Shows the device's audio files as a folder browser: each level lists subfolder entries first,
 * then the files sitting directly in the current folder, all built from one MediaStore scan
 * filtered by path and minimum duration. onCreate works out the storage root and restores the
 * saved start folder and subfolder setting, and onCreateView then builds the list and buttons and
 * runs the first load. Clicking a folder entry appends its name to currentFolder and reloads, and
 * the back button moves to the parent; clicking a file or the floating button starts the player
 * with the current folder. The songs list is shared: loadSongs adds into it and returns that same
 * list, so it must exist and be cleared before each load.
 */
package app.player.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.media.SongMeta;
import app.ui.adapter.FolderAdapter;
import app.util.AudioUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.PlayMusicActy_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.io.File;
import java.util.ArrayList;

public class FolderFragment extends SortOptionsFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Absolute path of the folder being listed; it starts as the saved default folder and changes
     * on folder clicks and on back.
     */
    public String currentFolder;
    /**
     * First segment of the external storage path, such as /storage; the back and default buttons
     * are hidden while currentFolder equals it.
     */
    public String rootFolder;
    public String defaultFolder;
    /**
     * Persisted toggle that is passed to the player; loadSongs does not read it, so the list shown
     * here is the same either way.
     */
    public boolean includeSubfolder;
    /**
     * Minimum length in milliseconds; only files longer than this are listed, 15000 unless a
     * preference sets it.
     */
    public long durationFilter;
    public boolean showAlbumArt;
    public ImageView showAllButton;
    public ImageView backButton;
    public ImageView defaultFolderButton;
    public SharedPreferences.Editor prefsEditor;
    public ListView folderList;
    /**
     * List the adapter shows: loadSongs adds into it, onItemClick reads it by position, and the
     * search dialog removes from it in place.
     */
    public ArrayList<SongMeta> songs;
    public FolderAdapter adapter;
    public FloatingActionButton fab;
    public CoordinatorLayout mainLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The comparison ignores case, so a folder that differs from rootFolder only in letter case
     * still counts as the root.
     */
    public void updateButtonVisibility() {
        if (!currentFolder.equalsIgnoreCase(rootFolder)) {
            backButton.setVisibility(View.VISIBLE);
            defaultFolderButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
            defaultFolderButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clearing comes first because loadSongs adds into this same list and checks it for folder
     * names already present; a fresh adapter is then attached to the result.
     */
    public void reloadList() {
        songs.clear();
        songs = loadSongs(currentFolder);
        adapter = new FolderAdapter(getActivity(), showAlbumArt, songs);
        folderList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the body color from the preferences and tints the floating button with shadeColor at
     * 1.5. The layout gets either a four-stop top-to-bottom gradient (base, shade 1.4, shade 1.1,
     * base) or the plain base color when the gradient preference is off. The stored string must be
     * one Color.parseColor accepts, such as #3366CC.
     */
    public void applyThemeColor() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(
                R.string.preference_file_key), Context.MODE_PRIVATE);
        String themeColorBody = sharedPref.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString
                (R.string.default_body_color));

        fab.setBackgroundTintList(ColorStateList.valueOf(AudioUtils.shadeColor(themeColorBody, 1.5)));

        Boolean themeColorEnableGradientEffect = sharedPref.getBoolean(
                "com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);
        if(themeColorEnableGradientEffect) {
            int[] colors = {
                    Color.parseColor(themeColorBody),
                    AudioUtils.shadeColor(themeColorBody, 1.4),
                    AudioUtils.shadeColor(themeColorBody, 1.1),
                    Color.parseColor(themeColorBody),
            };

            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, colors);

            mainLayout.setBackground(gradient);
        }else{
            mainLayout.setBackgroundColor(Color.parseColor(themeColorBody));
        }
    }

    /**
     * Relies on prefs, currentFolder and includeSubfolder from onCreate, which the fragment
     * lifecycle runs before this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View aView = inflater.inflate(R.layout.fragment_folders, container, false);

        mainLayout = (CoordinatorLayout) aView.findViewById(R.id.main_layout);
        fab = (FloatingActionButton) aView.findViewById(R.id.fab);

        folderList = (ListView) aView.findViewById(R.id.list_folders);
        folderList.setOnItemClickListener(this);

        // Read before the first loadSongs below, which filters by duration and checks showAlbumArt
        // for each file.
        durationFilter = prefs.getLong("com.pelnotra.mp3player.audioplayer.duration_filter",
                15000L);
        showAlbumArt = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.album_art", true);

        // loadSongs adds into this field and checks it for duplicates, so it must be an empty list
        // before that call.
        songs = new ArrayList<>();
        songs = loadSongs(currentFolder);

        adapter = new FolderAdapter(getActivity(), showAlbumArt, songs);
        folderList.setAdapter(adapter);

        showAllButton = (ImageView) aView.findViewById(R.id.btnShowAllFolders);
        // This button is visible only after a search has filtered the list. Reloading the current
        // folder undoes the filter, and the back and default buttons come back unless this is the
        // root.
        showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
                showAllButton.setVisibility(View.INVISIBLE);
                updateButtonVisibility();
            }
        });
        showAllButton.setVisibility(View.INVISIBLE);

        backButton = (ImageView) aView.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves up one level, so /storage/Music/Rock becomes /storage/Music; the button is
                // hidden while currentFolder equals rootFolder.
                currentFolder = new File(currentFolder).getParent();
                reloadList();
                updateButtonVisibility();
            }
        });

        defaultFolderButton = (ImageView) aView.findViewById(R.id.btnDefaultFolder);
        defaultFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Default folder set", Toast.LENGTH_SHORT).show();
                // Saves the folder shown now; onCreate reads it back as the starting folder next
                // time. commit writes synchronously.
                prefsEditor.putString("com.pelnotra.mp3player.audioplayer.default_folder", currentFolder);
                prefsEditor.commit();
            }
        });

        updateButtonVisibility();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the whole current folder with no song chosen and passes the subfolder
                // setting on to the player.
                Intent samplePlayer = new Intent(getActivity(), PlayMusicActy_music.class);
                samplePlayer.putExtra("com.pelnotra.mp3player.audioplayer.folder_path", currentFolder);
                samplePlayer.putExtra("com.pelnotra.mp3player.audioplayer.include_subfolder", includeSubfolder);
                startActivity(samplePlayer);
            }
        });
        applyThemeColor();
        return aView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps only the first segment of the external storage path. For example,
        // /storage/emulated/0 splits into "", storage, emulated and 0, which gives /storage; a
        // path with no slash splits into one part and the full path is used instead.
        String[] pathInfo = Environment.getExternalStorageDirectory().toString().split("/");
        if (pathInfo.length >= 2) {
            rootFolder = "/" + pathInfo[1];
        } else {
            rootFolder = Environment.getExternalStorageDirectory().toString();
        }

        // prefs and prefsEditor are set here and used by onCreateView and the button handlers, so
        // they exist before any view is built.
        prefs = getActivity()
                .getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        defaultFolder = prefs.getString("com.pelnotra.mp3player.audioplayer.default_folder", rootFolder);
        includeSubfolder = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.include_subfolder", false);
        // With no saved default folder, browsing starts at rootFolder.
        currentFolder = defaultFolder;
    }

    /**
     * Entries with isFavorite false are files: the player starts with that file's full path, which
     * loadSongs stored in album. Other entries are subfolders: their name, held in path, is
     * appended to currentFolder and the list is rebuilt, so /storage plus Music gives
     * /storage/Music.
     */
    public void onItemClick(AdapterView<?> av, View v, int pos, long l) {
        if (!songs.get(pos).isFavorite) {
            Intent samplePlayer = new Intent(getActivity(), PlayMusicActy_music.class);
            samplePlayer.putExtra("com.pelnotra.mp3player.audioplayer.folder_path", currentFolder);
            samplePlayer.putExtra("com.pelnotra.mp3player.audioplayer.selected_song_path", songs.get(pos).album);
            samplePlayer.putExtra("com.pelnotra.mp3player.audioplayer.include_subfolder", includeSubfolder);
            startActivity(samplePlayer);
        } else {
            currentFolder += "/" + songs.get(pos).path;
            showAllButton.setVisibility(View.INVISIBLE);
            // Cleared before loading because loadSongs adds into this same list.
            songs.clear();
            songs = loadSongs(currentFolder);
            adapter = new FolderAdapter(getActivity(), showAlbumArt, songs);
            folderList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            updateButtonVisibility();
        }
    }

    /**
     * Scans every external audio row in MediaStore and keeps files longer than durationFilter
     * whose path lies under the given path. The first segment below that path decides the entry.
     * With path /storage, the file /storage/a.mp3 splits into "" and a.mp3 (length 2) and is
     * appended as a file entry. The file /storage/Music/b.mp3 splits into "", Music and b.mp3
     * (length 3) and becomes a folder entry Music at the front, unless songs already has one with
     * that name.
     */
    public ArrayList<SongMeta> loadSongs(String path) {
        ContentResolver resolver = getActivity().getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(uri, null, null, null, null);

        if (cursor != null) {
            String songPath;
            SongMeta newSong;
            long duration;
            String durationString;
            String songTitle;
            boolean isDuplicate;
            if (cursor.moveToFirst()) {
                do {
                    // The title up to its first dot is used only to decide whether the fallback
                    // lookup below is needed, so track.mp3 gives track.
                    String[] arr = (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)))
                            .split("\\.");
                    songPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    duration = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DURATION));
                    durationString = AudioUtils.formatDuration(duration);
                    songTitle = arr.length > 0 ? arr[0] : "";
                    // some files reported in mediastore doesn't have a title, or has a duration of 0:00,
                    //  so use MediaMetadataRetriever to get the duration
                    if (durationString.equals("00:00") || songTitle == null || songTitle.isEmpty()) {
                        // If the retriever fails or returns no duration, the exception is dropped
                        // and the MediaStore duration stays in place.
                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(songPath);
                            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            durationString = AudioUtils.formatDuration(duration);
                            String fileTitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                            retriever.release();
                        } catch (Exception e) {
                        }
                    }
                    // The comparison is strict: with the default 15000, a file of exactly 15
                    // seconds is skipped.
                    if (duration > durationFilter && songPath != null && !songPath.isEmpty()) {
                        try {
                            // Adding the slash keeps sibling folders that share a prefix out, so
                            // /storage/Music2/x.mp3 does not match the path /storage/Music.
                            if (songPath.startsWith(path + "/")) {
                                // Removing the path leaves a leading slash, so index 0 of the
                                // split is empty and index 1 is the first segment below the path.
                                String pathSubstring = songPath.substring(path.length());
                                String[] folderWiseSubstring = pathSubstring.split("/");
                                if (folderWiseSubstring.length >= 2) {
                                    newSong = new SongMeta();
                                    newSong.path = folderWiseSubstring[1];
                                    newSong.album = songPath;
                                    String albumId = cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                                    if (showAlbumArt) {
                                        Long albumIdValue = Long.parseLong(albumId);
                                        newSong.title = AudioUtils.getAlbumArtPath(albumIdValue);
                                        // the looked-up value is not kept; the entry stays blank
                                        newSong.title = "";
                                    } else {
                                        newSong.title = "";
                                    }
                                    // Three or more parts means the file sits in a subfolder. Only
                                    // one entry per subfolder name is kept, and because these go
                                    // in at index 0, folders come before the appended files.
                                    if (folderWiseSubstring.length != 2) {
                                        newSong.isFavorite = true;
                                        isDuplicate = false;
                                        for (SongMeta song : songs) {
                                            if (song.path.equals(folderWiseSubstring[1])) {
                                                isDuplicate = true;
                                                break;
                                            }
                                        }
                                        if (!isDuplicate) {
                                            songs.add(0, newSong);
                                        }
                                    } else if (folderWiseSubstring.length == 2) {
                                        newSong.isFavorite = false;
                                        songs.add(newSong);
                                    }
                                }
                            }
                        } catch (NullPointerException npe) {
                        }
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed after the scan, whether or not any row matched.
            cursor.close();
        }
        return songs;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_include_subfolder).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == R.id.action_album) {
            Mp3PlayerActivity parentActivity = (Mp3PlayerActivity) getActivity();
            parentActivity.refreshFragments();
            return true;
        }
        if (id == R.id.action_search) {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
            View mView = layoutInflaterAndroid.inflate(R.layout.prompts, null);
            final EditText searchInput = (EditText) mView.findViewById(R.id.userInput);
            TextView searchTitle = (TextView) mView.findViewById(R.id.textView);
            searchTitle.setText("Search Folders");

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    getActivity());
            alertDialogBuilder.setView(mView);

            final EditText userInput = (EditText) mView
                    .findViewById(R.id.userInput);

            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Walks from the end so that removing an item does not shift
                                    // the indexes still to visit. It keeps entries whose path
                                    // contains the typed text, ignoring case; entries with a null
                                    // path are kept as well.
                                    for (int i = songs.size() - 1; i >= 0; i--) {
                                        if (songs.get(i) != null &&
                                                songs.get(i).path != null && userInput.getText() != null &&
                                                !songs.get(i).path.toLowerCase()
                                                        .contains(String.valueOf(userInput.getText()).
                                                                toLowerCase())) {
                                            songs.remove(i);
                                        }
                                    }

                                    // notify the adapter of the delete item
                                    adapter.notifyDataSetChanged();

                                    // The filtered list is not a real folder level, so back and
                                    // default are hidden and show-all becomes the way back through
                                    // reloadList.
                                    showAllButton.setVisibility(View.VISIBLE);
                                    backButton.setVisibility(View.INVISIBLE);
                                    defaultFolderButton.setVisibility(View.INVISIBLE);
                                }
                            })

                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
            return true;
        }
        if (id == R.id.sortTitle) {
            Mp3PlayerActivity parentActivity = (Mp3PlayerActivity) getActivity();
            parentActivity.refreshFirstFragment();
            return true;
        }
        if (id == R.id.sortArtist) {
            Mp3PlayerActivity parentActivity = (Mp3PlayerActivity) getActivity();
            parentActivity.refreshFirstFragment();
            return true;
        }
        if (id == R.id.sortAlbum) {
            Mp3PlayerActivity parentActivity = (Mp3PlayerActivity) getActivity();
            parentActivity.refreshFirstFragment();
            return true;
        }
        if (id == R.id.sortYear) {
            Mp3PlayerActivity parentActivity = (Mp3PlayerActivity) getActivity();
            parentActivity.refreshFirstFragment();
            return true;
        }
        if (id == R.id.sortDateAdded) {
            Mp3PlayerActivity parentActivity = (Mp3PlayerActivity) getActivity();
            parentActivity.refreshFirstFragment();
            return true;
        }

        if (id == R.id.sortDuration) {
            Mp3PlayerActivity parentActivity = (Mp3PlayerActivity) getActivity();
            parentActivity.refreshFirstFragment();
            return true;
        }

        if (id == R.id.action_include_subfolder) {
            // Saved at once so onCreate restores it next time. The list here stays as it is; the
            // value reaches the player only through the floating button and item clicks.
            includeSubfolder = !includeSubfolder;
            prefsEditor.putBoolean("com.pelnotra.mp3player.audioplayer.include_subfolder", includeSubfolder);
            prefsEditor.commit();
            String toastMsg = includeSubfolder ? "Include Subfolder ON: all music will be loaded in this folder, including subfolders"
                    : "Include Subfolder OFF: music from subfolders will NOT be loaded in this folder";
            Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each button sets its own listener, so this View.OnClickListener method has no work to do.
     */
    @Override
    public void onClick(View v) {  }
}
