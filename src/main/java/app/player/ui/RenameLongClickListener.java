/*
 * Saves the text typed in the rename prompt as the playlist's new MediaStore name. It mirrors the
 * name into the fragment's in-memory entry so the list updates without a reload.
 */
package app.player.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import app.util.DebugLog;

public class RenameLongClickListener implements DialogInterface.OnClickListener {
    public final LongClickMenuItemListener menuListener;
    public final EditText input;

    public RenameLongClickListener(LongClickMenuItemListener menuListener, EditText input) {
        this.menuListener = menuListener;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Audio.Playlists.NAME, String.valueOf(input.getText()));
        ContentResolver resolver = menuListener.listener.fragment.getActivity().getContentResolver();
        // The row is chosen by a selection built from "_id=" and the entry's id, with no selection
        // arguments; for id 42 it reads _id=42.
        resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, contentValues, DebugLog.startBuilder("_id=").append(menuListener.listener.fragment.playlists.get(menuListener.position).id).toString(), null);
        // Updating the cached name lets notifyDataSetChanged show the change at once.
        menuListener.listener.fragment.playlists.get(menuListener.position).name = String.valueOf(input.getText());
        menuListener.listener.fragment.playlistAdapter.notifyDataSetChanged();
        Toast.makeText(menuListener.listener.fragment.getActivity(), "Rename Successfull", Toast.LENGTH_SHORT).show();
    }
}
