/*
 * Opens the playlist options popup anchored on the long-pressed row. Its choices go to a
 * LongClickMenuItemListener that remembers this listener and the row position.
 */
package app.player.ui;

import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public class PlaylistLongClickListener implements AdapterView.OnItemLongClickListener {
    public final PlaylistFragment fragment;

    public PlaylistLongClickListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PopupMenu popup = new PopupMenu(parent.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_playlist_options, popup.getMenu());

        popup.setOnMenuItemClickListener(new LongClickMenuItemListener(this, position));
        popup.show();
        // Returning true consumes the long press, so the list does not also deliver it as a normal
        // item click.
        return true;
    }
}
