/*
 * Writes the renamed title from the popup-menu rename prompt to MediaStore and copies it into
 * fragment.playlists at the remembered position.
 */
package app.player.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import app.util.DebugLog;

public class RenameMenuListener implements DialogInterface.OnClickListener {
    public final PlaylistMenuItemListener menuListener;
    public final EditText input;

    public RenameMenuListener(PlaylistMenuItemListener menuListener, EditText input) {
        this.menuListener = menuListener;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContentValues contentValues = new ContentValues(1);
        // The text is read once for the update here and again below for the cached entry; both
        // reads happen in this click, so they match.
        contentValues.put(MediaStore.Audio.Playlists.NAME, String.valueOf(input.getText()));
        ContentResolver resolver = menuListener.fragment.getActivity().getContentResolver();
        resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, contentValues, DebugLog.startBuilder("_id=").append(menuListener.fragment.playlists.get(menuListener.position).id).toString(), null);
        // Without this the list would keep the old name until the next full reload from
        // Playlist.getAllPlaylists.
        menuListener.fragment.playlists.get(menuListener.position).name = String.valueOf(input.getText());
        menuListener.fragment.playlistAdapter.notifyDataSetChanged();
        Toast.makeText(menuListener.fragment.getActivity(), "Rename Successfull", Toast.LENGTH_SHORT).show();
    }
}
