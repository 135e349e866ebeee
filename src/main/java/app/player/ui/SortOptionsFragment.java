package app.player.ui;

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
        // Without touch-mode focus the view would not receive the key events the listener below
        // needs.
        view.setFocusableInTouchMode(true);
        // consume the release of the back key
        view.setOnKeyListener(new View.OnKeyListener(){
            public boolean onKey(View view1, int i, KeyEvent keyevent)
            {
                // Only the back key's release is consumed; its press and every other key return
                // false and pass on.
                return keyevent.getAction() == 1 && i == 4;
            }


        });
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        menuinflater.inflate(R.menu.menu_main, menu);
        MenuItem menuitem = menu.findItem(R.id.action_include_subfolder);
        menuitem.setVisible(false);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        prefs = getActivity().getSharedPreferences(getString(R.string.preference_file_key), 0);
    }

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        int j = menuitem.getItemId();
        String s1 = prefs.getString("com.pelnotra.mp3player.audioplayer.sorting_option", "title");
        String s2 = prefs.getString("com.pelnotra.mp3player.audioplayer.sorting_order", getResources().getString(R.string.default_sorting_order));
        boolean flag = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.album_art", true);
        if (j == R.id.action_album)
        {
            getActivity().getSharedPreferences(getString(R.string.preference_file_key), 0);
            android.content.SharedPreferences.Editor editor1 = prefs.edit();
            // A missing flag reads as true, so the first tap stores false.
            editor1.putBoolean("com.pelnotra.mp3player.audioplayer.album_art", !flag);
            editor1.commit();
            return true;
        }
        if (j == R.id.sortTitle)
        {
            saveSorting("title", nextSortOrder(s1, "title", s2));
            return true;
        }
        if (j == R.id.sortArtist)
        {
            saveSorting("artist", nextSortOrder(s1, "artist", s2));
            return true;
        }
        if (j == R.id.sortAlbum)
        {
            saveSorting("album", nextSortOrder(s1, "album", s2));
            return true;
        }
        if (j == R.id.sortYear)
        {
            saveSorting("year", nextSortOrder(s1, "year", s2));
            return true;
        }
        if (j == R.id.sortDateAdded)
        {
            saveSorting("date_added", nextSortOrder(s1, "date_added", s2));
            return true;
        }
        // Unmatched items return false so other handlers can take them.
        if (j != R.id.sortDuration)
            return false;
        saveSorting("duration", nextSortOrder(s1, "duration", s2));
        return true;
    }

    /**
     * Toggles only when the same field is picked again while ascending: title/ASC then title gives
     * DESC; title/DESC then title, or any new field, gives ASC. The comparison ignores case.
     */
    public final String nextSortOrder(String s, String s1, String s2)
    {
        if (s1.equalsIgnoreCase(s) && s2.equalsIgnoreCase("ASC"))
            return "DESC";
        else
            return "ASC";
    }

    /**
     * Field and order go into one commit, so the two keys are always written together; commit()
     * writes synchronously.
     */
    public final void saveSorting(String s, String s1)
    {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putString("com.pelnotra.mp3player.audioplayer.sorting_option", s);
        editor.putString("com.pelnotra.mp3player.audioplayer.sorting_order", s1);
        editor.commit();
    }
}
