/*
 * Reacts to an item chosen in a song row's popup menu, acting on the song at a fixed position in
 * the static SongListFragment.currentSongs list. It can open an editor activity named by class,
 * share the file, edit its tags through a dialog whose save button is an EditSaveListener, or
 * confirm a delete through DeleteConfirmListener. It can also drop the song from the current
 * playlist, set it as ringtone, or offer playlists to add it to. Every branch, including unmatched
 * ids, returns true, so the menu counts the click as handled.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.media.Playlist;

import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import tagging.audio.core.io.AudioFileIO;
import tagging.audio.core.model.AudioFile;
import tagging.audio.core.model.AudioTag;

import java.io.File;
import java.io.IOException;

public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final SongLongClickListener longClickListener;
    /**
     * Row index into SongListFragment.currentSongs, fixed when the menu was built; the edit save
     * and delete confirm listeners read it back from here.
     */
    public final int position;

    public MenuItemClickListener(SongLongClickListener longClickListener, int position) {
        this.longClickListener = longClickListener;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ringtone_cutter:
                // Playback is paused before the editor opens, and the fragment's buttons are
                // switched to show play, as its own pause button does.
                if (Gapplication.musicService.isPlaying()) {
                    longClickListener.fragment.pauseButton.setVisibility(View.INVISIBLE);
                    longClickListener.fragment.playButton.setVisibility(View.VISIBLE);
                    Gapplication.musicService.pause();
                }

                // The intent carries the song's file path as its data URI, not the content URI,
                // and names the target activity by package and class, so that activity must exist
                // there or startActivity throws.
                Uri audioUri = Uri.parse(SongListFragment.currentSongs.get(position).getData());
                Intent intent = new Intent(Intent.ACTION_EDIT, audioUri);
                boolean wasGetContentIntent = intent.getAction().equals(Intent.ACTION_GET_CONTENT);

                intent.putExtra("was_get_content_intent", wasGetContentIntent);
                intent.setClassName("com.pelnotra.offlinemp3player.freeaudioplayer",
                        "com.pelnotra.mp3player.audioplayer.ringdroid.RingdroidEditActivity");
                longClickListener.fragment.startActivity(intent);
                break;

            case R.id.action_share_file:
                // Sharing sends the content URI as EXTRA_STREAM with a generic audio type, through
                // a chooser titled Share File.
                Uri soundUri = SongListFragment.currentSongs.get(position).getSongUri();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("audio/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, soundUri);
                longClickListener.fragment.getActivity().startActivity(Intent.createChooser(sendIntent, "Share File"));
                break;

            case R.id.action_edit:
                // Tag editing works on the file path. Artist, album and title for the dialog come
                // from the list entry, while genre is read from the file's own tag.
                String sourcePath = SongListFragment.currentSongs.get(position).getData();
                File file = new File(sourcePath);
                String artist = SongListFragment.currentSongs.get(position).getArtist();
                String album = SongListFragment.currentSongs.get(position).getAlbum();
                String title = SongListFragment.currentSongs.get(position).getTitle();

                try {
                    AudioFile audioFile = new AudioFileIO().read(file);
                    // A null from read means the file cannot be edited here: the toast shows, no
                    // dialog opens, and the menu still reports the click as handled.
                    if (audioFile == null) {
                        Toast.makeText(longClickListener.fragment.getContext(), "No edit .m4a file.", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    String genre = "";
                    // Genre is read in its own try, so a missing tag or genre only leaves the
                    // genre field empty instead of cancelling the dialog.
                    try {
                        AudioTag tag = audioFile.getTag();
                        genre = tag.getGenre();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    Activity activity = longClickListener.fragment.getActivity();
                    Dialog customDialog = new Dialog(activity);
                    customDialog.setContentView(R.layout.dialog_edit_trao);
                    customDialog.setTitle("Edit Track Info");
                    customDialog.setCancelable(true);

                    // The dialog layout must hold these seven views or the casts fail. The header
                    // is tinted with the fragment's themeColor, which must parse as a color.
                    Button okButton = (Button) customDialog.findViewById(R.id.btnOK);
                    Button cancelButton = (Button) customDialog.findViewById(R.id.btnCancel);
                    EditText eAlbum = (EditText) customDialog.findViewById(R.id.editAlbum);
                    EditText eArtist = (EditText) customDialog.findViewById(R.id.editArtist);
                    EditText eTitle = (EditText) customDialog.findViewById(R.id.editTitle);
                    EditText eGenre = (EditText) customDialog.findViewById(R.id.editGenre);
                    TextView dialogTitle = (TextView) customDialog.findViewById(R.id.dialog_titile);

                    dialogTitle.setBackgroundColor(Color.parseColor(longClickListener.fragment.themeColor));
                    eTitle.setText(title);
                    eArtist.setText(artist);
                    eAlbum.setText(album);
                    eGenre.setText(genre);

                    // The save listener gets this listener for the position and fragment, the four
                    // fields, the file, its read AudioFile and the dialog, which it dismisses only
                    // after a successful write.
                    okButton.setOnClickListener(new EditSaveListener(this, eAlbum, eArtist, eTitle, eGenre, file, audioFile, customDialog));
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                        }
                    });
                    customDialog.show();
                } catch (IOException e) {
                    // A read failure shows no dialog, only the failure toast.
                    e.printStackTrace();
                    Toast.makeText(longClickListener.fragment.getContext(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.action_delete:
                Activity deleteActivity = longClickListener.fragment.getActivity();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(deleteActivity);
                // The confirmation names the song's title. YES goes to DeleteConfirmListener,
                // which reads the position back from this listener, and NO only closes the dialog.
                alertDialog.setMessage("Are you sure you want to delete " + SongListFragment.currentSongs.get(position).getTitle());
                alertDialog.setPositiveButton("YES", new DeleteConfirmListener(this));
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                break;

            case R.id.action_remove_from_playlist:
                ContentResolver contentResolver = longClickListener.fragment.getActivity().getContentResolver();
                // The provider removal uses the song id, which for playlist screens is the
                // member's audio id, together with the fragment's playlistId. Only after that does
                // the row leave the shared list; then the adapter refreshes and the service
                // receives the shortened list.
                Playlist.removeFromPlaylist(contentResolver, SongListFragment.currentSongs.get(position).getId(), longClickListener.fragment.playlistId);
                SongListFragment.currentSongs.remove(position);
                longClickListener.fragment.songAdapter.notifyDataSetChanged();
                Gapplication.musicService.setSongs(SongListFragment.currentSongs);
                Toast.makeText(longClickListener.fragment.getActivity(), "Remove Successfull", Toast.LENGTH_SHORT).show();
                break;

            case R.id.action_set_as_ringtone:
                // Both ringtone and add-to-playlist pass the whole list together with the
                // position, and add-to-playlist also passes the theme color for its dialog.
                AudioUtils.setAsRingtone(longClickListener.fragment.getActivity(), SongListFragment.currentSongs, position);
                break;

            case R.id.action_add_to_playlist:
                FragmentActivity dialogActivity = longClickListener.fragment.getActivity();
                AudioUtils.showAddToPlaylistDialog(dialogActivity, SongListFragment.currentSongs, position, longClickListener.fragment.themeColor);
                break;
        }

        return true;
    }
}
