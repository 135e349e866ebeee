/*
 * Adds one song to a playlist the user picks from a dialog list. The picked row's name is turned
 * into a playlist id, and the song at songIndex is inserted through the content resolver. A toast
 * then confirms and the dialog closes.
 */
package app.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.pelnotra.mp3player.audioplayer.models_music.Song_music;

import java.util.ArrayList;

import app.media.Playlist;

public final class AddToPlaylistListener implements DialogInterface.OnClickListener {
    public final ArrayAdapter adapter;
    public final Context context;
    public final ArrayList songs;
    public final int songIndex;
    public final AlertDialog dialog;

    public AddToPlaylistListener(final ArrayAdapter adapter, final Context context,
                                 final ArrayList songs,
                                 final int songIndex, final AlertDialog dialog) {
        this.adapter = adapter;
        this.context = context;
        this.songs = songs;
        this.songIndex = songIndex;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // The tapped position i indexes the adapter directly, so the adapter's items must be
        // playlist name Strings in the same order as the dialog rows.
        String playlistName = (String) adapter.getItem(i);
        long playlistId = Playlist.getPlaylistId(adapter.getContext(), playlistName);
        Playlist.addToPlaylist(context.getContentResolver(), ((Song_music) songs.get(songIndex)).id, playlistId);
        Toast.makeText(context, "Add To Playlist", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
