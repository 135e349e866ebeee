/*
 * Runs when YES is pressed in the long-press delete dialog. It deletes the playlist's MediaStore
 * row, then removes the same entry from the fragment's list and refreshes the adapter.
 */
package app.player.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.widget.Toast;

public class DeleteLongClickListener implements DialogInterface.OnClickListener {
    public final LongClickMenuItemListener menuListener;

    public DeleteLongClickListener(LongClickMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContentResolver resolver = menuListener.listener.fragment.getActivity().getContentResolver();
        // The id must be read before the list entry is removed. Otherwise the lookup would hit the
        // next playlist, or fail when position was the last index.
        resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists._ID + "=?", new String[]{String.valueOf(menuListener.listener.fragment.playlists.get(menuListener.position).id)});
        menuListener.listener.fragment.playlists.remove(menuListener.position);
        menuListener.listener.fragment.playlistAdapter.notifyDataSetChanged();
        dialog.dismiss();
        Toast.makeText(menuListener.listener.fragment.getActivity(), "Delete Successfull", Toast.LENGTH_SHORT).show();
    }
}
