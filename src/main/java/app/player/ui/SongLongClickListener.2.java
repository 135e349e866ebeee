package app.player.ui;

import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

/**
 * Shows the options menu for a long-pressed song row.
 */
public class SongLongClickListener implements AdapterView.OnItemLongClickListener {
    public final SongListFragment fragment;

    public SongLongClickListener(SongListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PopupMenu popupMenu = new PopupMenu(parent.getContext(), view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_list_options, popupMenu.getMenu());

        String playlistText = "playlistId::33333:::" + fragment.playlistId;

        // -1 (no playlist) and -2 (recently added) have no playlist to remove from, so only
        // add-to-playlist stays.
        if (fragment.playlistId == -1 || fragment.playlistId == -2) {
            popupMenu.getMenu().removeItem(R.id.action_remove_from_playlist);
        } else {
            popupMenu.getMenu().removeItem(R.id.action_add_to_playlist);
        }

        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, position));
        popupMenu.show();
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
