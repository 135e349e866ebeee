/*
 * Abstract fragment base that gives subclasses a sort menu whose choices are stored in
 * SharedPreferences. onCreate opens the preferences and asks for an options menu.
 * onCreateOptionsMenu inflates menu_main with the subfolder item hidden, and onOptionsItemSelected
 * turns a tap into a new sort field and direction, or toggles album art, writing it with commit.
 * onStart lets the root view take key events so the back key release can be caught.
 */
package app.player.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public abstract class SortOptionsFragment extends Fragment {

    public SharedPreferences prefs;


    public void onStart()
    {
        super.onStart();
        View view = getView();
        // Lets the view take focus in touch mode so the key listener below receives events;
        // getView() must already be non-null here.
        view.setFocusableInTouchMode(true);
        // consume the release of the back key
        view.setOnKeyListener(new View.OnKeyListener(){
            public boolean onKey(View view1, int i, KeyEvent keyevent)
            {
                // Returns true only for ACTION_UP of the back key; the press and every other key
                // are left to normal handling.
                return keyevent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK;
            }


        });
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        menuinflater.inflate(R.menu.menu_main, menu);
        MenuItem menuitem = menu.findItem(R.id.action_include_subfolder);
        // The subfolder option is hidden on screens built from this base.
        menuitem.setVisible(false);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        prefs = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        int itemId = menuitem.getItemId();
        // Current values are read first so nextSortOrder can compare against them; defaults are
        // "title" and the default_sorting_order resource.
        String sortOption = prefs.getString("com.pelnotra.mp3player.audioplayer.sorting_option", "title");
        String sortOrder = prefs.getString("com.pelnotra.mp3player.audioplayer.sorting_order", getResources().getString(R.string.default_sorting_order));
        boolean showAlbumArt = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.album_art", true);
        if (itemId == R.id.action_album)
        {
            android.content.SharedPreferences.Editor editor1 = prefs.edit();
            // Flips the stored album-art flag, which counts as true when unset.
            editor1.putBoolean("com.pelnotra.mp3player.audioplayer.album_art", !showAlbumArt);
            editor1.commit();
            return true;
        }
        if (itemId == R.id.sortTitle)
        {
            saveSorting("title", nextSortOrder(sortOption, "title", sortOrder));
            return true;
        }
        if (itemId == R.id.sortArtist)
        {
            saveSorting("artist", nextSortOrder(sortOption, "artist", sortOrder));
            return true;
        }
        if (itemId == R.id.sortAlbum)
        {
            saveSorting("album", nextSortOrder(sortOption, "album", sortOrder));
            return true;
        }
        if (itemId == R.id.sortYear)
        {
            saveSorting("year", nextSortOrder(sortOption, "year", sortOrder));
            return true;
        }
        if (itemId == R.id.sortDateAdded)
        {
            saveSorting("date_added", nextSortOrder(sortOption, "date_added", sortOrder));
            return true;
        }
        // Any item id not handled here returns false, leaving the item to other handlers.
        if (itemId != R.id.sortDuration)
            return false;
        saveSorting("duration", nextSortOrder(sortOption, "duration", sortOrder));
        return true;
    }

    /**
     * Picking the field already in use while it is ascending gives "DESC"; every other case gives
     * "ASC". For example, title/ASC plus a tap on title gives DESC, a second tap gives ASC, and
     * tapping artist from title/DESC gives ASC. Both comparisons ignore case.
     */
    public final String nextSortOrder(String currentOption, String pickedOption, String currentOrder)
    {
        if (pickedOption.equalsIgnoreCase(currentOption) && currentOrder.equalsIgnoreCase("ASC"))
            return "DESC";
        else
            return "ASC";
    }

    /**
     * Both keys go in one commit, so field and direction change together.
     */
    public final void saveSorting(String option, String order)
    {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putString("com.pelnotra.mp3player.audioplayer.sorting_option", option);
        editor.putString("com.pelnotra.mp3player.audioplayer.sorting_order", order);
        editor.commit();
    }
}
