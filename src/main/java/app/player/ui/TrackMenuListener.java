/*
 * Handles the choices of one song's popup menu in a song list. Each action works on the song at a
 * fixed index of the shared list SongListFragment.currentSongs. Deleting and removing from a
 * playlist change the provider first, then that list, then the adapter, and then hand the list to
 * the music service, so the screen and playback stay in step. Editing reads the file's tag, fills
 * a dialog, and on confirm writes a new tag and updates the list entry. The other choices pass the
 * work to AudioUtils, a ringtone-cutting activity or a share chooser.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import app.media.Playlist;
import app.util.DebugLog;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;
import tagging.audio.core.exceptions.CannotWriteException;
import tagging.audio.core.io.AudioFileIO;
import tagging.audio.core.model.AudioFile;
import tagging.audio.core.model.AudioTag;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * One instance serves one menu. It keeps the fragment for its context, adapter, play and pause
 * buttons, theme color and playlist id.
 */
public class TrackMenuListener implements PopupMenu.OnMenuItemClickListener {
    private final SongListFragment fragment;
    /**
     * Index into SongListFragment.currentSongs, fixed when the menu is built. It is read again at
     * each action and inside the dialog callbacks, so it must still point at the same song when
     * they run.
     */
    private final int position;

    public TrackMenuListener(SongListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every branch ends by returning true, including the null-file case and unknown ids, so
        // the click is always reported as handled.
        switch (item.getItemId()) {
            case R.id.action_add_to_playlist:
                AudioUtils.showAddToPlaylistDialog(fragment.getActivity(), SongListFragment.currentSongs, position, fragment.themeColor);
                break;
            case R.id.action_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                // The song is looked up only to build the message here; nothing is deleted until
                // the YES callback runs.
                builder.setMessage(DebugLog.startBuilder("Are you sure you want to delete ").append(SongListFragment.currentSongs.get(position).title).toString());
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The provider row goes first, then the list entry. Removing at position
                        // shifts each later song down one: deleting index 2 of 5 songs leaves 4,
                        // and the old index 3 becomes 2.
                        fragment.getActivity().getContentResolver().delete(SongListFragment.currentSongs.get(position).uri, null, null);
                        SongListFragment.currentSongs.remove(position);
                        // The adapter is told only after the list has changed. The service then
                        // gets the same list, so its queue matches what is shown.
                        fragment.songAdapter.notifyDataSetChanged();
                        Gapplication.musicService.setSongs(SongListFragment.currentSongs);
                        dialog.dismiss();
                        Toast.makeText(fragment.getActivity(), "Delete Successfull", Toast.LENGTH_SHORT).show();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.show();
                break;
            case R.id.action_remove_from_playlist:
                // Unlike deletion, this runs at once without asking and uses the fragment's
                // playlist id. The file itself stays on the device.
                Playlist.removeFromPlaylist(fragment.getActivity().getContentResolver(), SongListFragment.currentSongs.get(position).id, fragment.playlistId);
                SongListFragment.currentSongs.remove(position);
                fragment.songAdapter.notifyDataSetChanged();
                Gapplication.musicService.setSongs(SongListFragment.currentSongs);
                Toast.makeText(fragment.getActivity(), "Remove Successfull", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_set_as_ringtone:
                AudioUtils.setAsRingtone(fragment.getActivity(), SongListFragment.currentSongs, position);
                break;
            case R.id.action_edit:
                // The current values are copied before the dialog opens. They only fill the fields
                // and are not read again afterwards.
                final File file = new File(SongListFragment.currentSongs.get(position).path);
                final String artist = SongListFragment.currentSongs.get(position).artist;
                final String album = SongListFragment.currentSongs.get(position).album;
                final String title = SongListFragment.currentSongs.get(position).title;
                // An IOException while opening the file ends this action with the failure toast and no dialog.
                try {
                    final AudioFile audioFile = new AudioFileIO().read(file);
                    if (audioFile == null) {
                        Toast.makeText(fragment.getContext(), "No edit .m4a file.", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // Genre falls back to empty in two ways. If getTag throws, hasTag is false and
                    // the read is skipped. If getTag returns null, getGenre throws inside its
                    // guard and genre is set to empty again.
                    String genre = "";
                    Object tagObject = null;
                    boolean hasTag = true;
                    try {
                        tagObject = audioFile.getTag();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        hasTag = false;
                    }
                    if (hasTag) {
                        // The cast is outside the guarded reads: a tag of another kind is not swallowed
                        AudioTag tag = (AudioTag) tagObject;
                        try {
                            genre = tag.getGenre();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            genre = "";
                        }
                    }
                    // The dialog is built fresh on each edit, and its views are found from the
                    // layout set on the next line.
                    final Dialog dialog = new Dialog(fragment.getActivity());
                    dialog.setContentView(R.layout.dialog_edit_trao);
                    dialog.setTitle("Edit Track Info");
                    dialog.setCancelable(true);
                    Button okButton = (Button) dialog.findViewById(R.id.btnOK);
                    Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
                    final EditText titleEdit = dialog.findViewById(R.id.editTitle);
                    final EditText artistEdit = dialog.findViewById(R.id.editArtist);
                    final EditText albumEdit = dialog.findViewById(R.id.editAlbum);
                    final EditText genreEdit = dialog.findViewById(R.id.editGenre);
                    ((TextView) dialog.findViewById(R.id.dialog_titile)).setBackgroundColor(Color.parseColor(fragment.themeColor));
                    titleEdit.setText(title);
                    artistEdit.setText(artist);
                    albumEdit.setText(album);
                    genreEdit.setText(genre);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String album = albumEdit.getText().toString();
                            String artist = artistEdit.getText().toString();
                            String title = titleEdit.getText().toString();
                            String genre = genreEdit.getText().toString();
                            // The fresh tag holds only these four fields and copies nothing from
                            // the tag read earlier. It is written to the file together with
                            // audioFile.
                            AudioTag tag = new AudioTag("name");
                            tag.put("album", album);
                            tag.put("artist", artist);
                            tag.put("title", title);
                            tag.put("genre", genre);
                            // saved turns true only after write returns. If write throws, the list
                            // updates and the scan are skipped.
                            boolean saved = false;
                            try {
                                AudioFileIO audioFileIO = new AudioFileIO();
                                audioFileIO.write(file, audioFile, tag);
                                saved = true;
                                // Genre is written to the file but not kept on the list entry;
                                // only title, album and artist are set here.
                                SongListFragment.currentSongs.get(position).title = title;
                                SongListFragment.currentSongs.get(position).album = album;
                                SongListFragment.currentSongs.get(position).artist = artist;
                                // The scan makes the media store read the rewritten file again.
                                // Its callback result is not used afterwards.
                                MediaScannerConnection.scanFile(fragment.getActivity(), new String[]{SongListFragment.currentSongs.get(position).path.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String str, Uri uri) {
                                        String str2 = "Scanned " + str + ":";
                                        String str3 = "-> uri=" + uri;
                                    }
                                });
                            } catch (NullPointerException nullPointerException) {
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (CannotWriteException e2) {
                                e2.printStackTrace();
                            } catch (IOException e3) {
                                e3.printStackTrace();
                            }
                            // A failed write leaves the dialog open and says so; only a written tag counts as saved.
                            if (!saved) {
                                Toast.makeText(fragment.getActivity(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Reached only after a successful write, so the dialog closes only
                            // when the tag was saved.
                            dialog.dismiss();
                            Toast.makeText(fragment.getActivity(), "Edit Successfull", Toast.LENGTH_SHORT).show();
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(fragment.getContext(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
                    break;
                }
            case R.id.action_ringtone_cutter:
                // Playback is paused and the play button is shown before the editor opens, so the
                // buttons match the stopped service.
                if (Gapplication.musicService.isPlaying()) {
                    fragment.pauseButton.setVisibility(View.INVISIBLE);
                    fragment.playButton.setVisibility(View.VISIBLE);
                    Gapplication.musicService.pause();
                }

                // The song's file path is parsed into the intent's data, not its content uri.
                Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(SongListFragment.currentSongs.get(position).path));
                // The action was set to edit just above, so this flag is put as false.
                intent.putExtra("was_get_content_intent", intent.getAction().equals("android.intent.action.GET_CONTENT"));
                // The editor is addressed by its explicit package and class name, so the intent
                // starts only that activity.
                intent.setClassName("com.pelnotra.offlinemp3player.freeaudioplayer", "com.pelnotra.mp3player.audioplayer.ringdroid.RingdroidEditActivity");
                fragment.startActivity(intent);
                break;
            case R.id.action_share_file:
                Uri uri = SongListFragment.currentSongs.get(position).uri;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                fragment.getActivity().startActivity(Intent.createChooser(share, "Share File"));
                break;
            default:
                break;
        }
        return true;
    }
}
