/*
 * Confirms a delete chosen from the popup that showPlaylistMenu opens. It removes the playlist's
 * MediaStore row by id, drops the entry from fragment.playlists and refreshes the adapter.
 */
package app.player.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.widget.Toast;

public class DeleteMenuListener implements DialogInterface.OnClickListener {
    public final PlaylistMenuItemListener menuListener;

    public DeleteMenuListener(PlaylistMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContentResolver resolver = menuListener.fragment.getActivity().getContentResolver();
        // The id is read before remove() below; swapping the two would delete the playlist that
        // shifted into this position.
        resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists._ID + "=?", new String[]{String.valueOf(menuListener.fragment.playlists.get(menuListener.position).id)});
        menuListener.fragment.playlists.remove(menuListener.position);
        menuListener.fragment.playlistAdapter.notifyDataSetChanged();
        dialog.dismiss();
        Toast.makeText(menuListener.fragment.getActivity(), "Delete Successfull", Toast.LENGTH_SHORT).show();
    }
}
