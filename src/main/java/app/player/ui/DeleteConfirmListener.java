/*
 * Handles the YES button of the delete confirmation: it deletes the chosen song's media entry
 * through the content resolver, drops it from the shared song list, refreshes the adapter, hands
 * the service the shortened list and closes the dialog.
 */
package app.player.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.widget.Toast;

import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final MenuItemClickListener menuListener;

    public DeleteConfirmListener(MenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        ContentResolver resolver = menuListener.longClickListener.fragment.getActivity().getContentResolver();
        // The media entry is deleted before the row is removed, since both steps find the song by
        // the same position.
        resolver.delete(SongListFragment.currentSongs.get(menuListener.position).getSongUri(), null, null);
        SongListFragment.currentSongs.remove(menuListener.position);
        menuListener.longClickListener.fragment.songAdapter.notifyDataSetChanged();
        Gapplication.musicService.setSongs(SongListFragment.currentSongs);
        dialog.dismiss();
        Toast.makeText(menuListener.longClickListener.fragment.getActivity(), "Delete Successfull", Toast.LENGTH_SHORT).show();
    }
}
