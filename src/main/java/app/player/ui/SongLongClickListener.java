/*
 * Handles long presses on song rows for two kinds of host. Built with an Mp3PlayerFragment, it
 * wraps that fragment in SongsTab and shows the options popup itself, with SongMenuItemHandler
 * carrying out the chosen action on the fragment's songs, adapter, buttons and the shared service;
 * built with a SongListFragment, it hands the press to onListItemLongClick and
 * MenuItemClickListener. Exactly one of songsTab and fragment is non-null, and songsTab being null
 * selects the second path. Every action works on the row position captured when the menu opened,
 * and removals also update the adapter and the service queue.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import app.media.Playlist;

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
 * Long-press menu for rows of the song list. Its menu contents and actions match showSongMenu and
 * SongMenuHandler. Built by a SongListFragment, it shows the same menu handled by
 * MenuItemClickListener.
 */
public class SongLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * Null when built for a SongListFragment; onItemLongClick branches on it.
     */
    private final SongsTab songsTab;
    public final SongListFragment fragment;

    /**
     * Leaves fragment null, so onItemLongClick takes the popup path.
     */
    public SongLongClickListener(Mp3PlayerFragment fragment) {
        this.songsTab = new SongsTab(fragment);
        this.fragment = null;
    }

    public SongLongClickListener(SongListFragment fragment) {
        this.songsTab = null;
        this.fragment = fragment;
    }

    /**
     * The Songs tab whose rows the menu acts on.
     */
    private static class SongsTab {
        private final Mp3PlayerFragment fragment;

        SongsTab(Mp3PlayerFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Returning true consumes the long press, so no item click follows it. playlistId -1 means the
     * list isn't a playlist: add-to-playlist stays and remove-from-playlist goes; any other value
     * does the reverse.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (songsTab == null) {
            return onListItemLongClick(parent, view, position);
        }
        PopupMenu popup = new PopupMenu(parent.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_list_options, popup.getMenu());

        String playlistText="playlistId:::"+songsTab.fragment.playlistId;

        if(songsTab.fragment.playlistId!=-1)
        {
            popup.getMenu().removeItem(R.id.action_add_to_playlist);
        }

        else{
            popup.getMenu().removeItem(R.id.action_remove_from_playlist);
        }

        popup.setOnMenuItemClickListener(new SongMenuItemHandler(songsTab,position));
        popup.show();
        return true;
    }

    /**
     * Shows the options menu for a long-pressed song row of a SongListFragment.
     */
    private boolean onListItemLongClick(AdapterView<?> parent, View view, int position) {
        PopupMenu popupMenu = new PopupMenu(parent.getContext(), view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_list_options, popupMenu.getMenu());

        String playlistText = "playlistId::33333:::" + fragment.playlistId;

        // Here -2 counts as not a playlist as well as -1.
        if (fragment.playlistId == -1 || fragment.playlistId == -2) {
            popupMenu.getMenu().removeItem(R.id.action_remove_from_playlist);
        } else {
            popupMenu.getMenu().removeItem(R.id.action_add_to_playlist);
        }

        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, position));
        popupMenu.show();
        return true;
    }

    /**
     * Holds the row index from the moment of the press; position must still be a valid index into
     * the fragment's songs when an item is chosen.
     */
    private static class SongMenuItemHandler implements PopupMenu.OnMenuItemClickListener {
        private final SongsTab listener;
        final int position;

        SongMenuItemHandler(SongsTab listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_add_to_playlist: {
                    String positionText="menuItem:::"+position;
                    // Passes the list, the index and the theme colour to AudioUtils, which shows
                    // its own playlist dialog.
                    AudioUtils.showAddToPlaylistDialog(listener.fragment.getActivity(), listener.fragment.songs, position, listener.fragment.bodyColor);

                    break;
                }
                case R.id.action_ringtone_cutter:
                    // Needs the service connected; playback is paused first, with the buttons
                    // flipped to match.
                    if (Gapplication.musicService.isPlaying()) {
                        listener.fragment.pauseButton.setVisibility(View.INVISIBLE);
                        listener.fragment.playButton.setVisibility(View.VISIBLE);
                        Gapplication.musicService.pause();
                    }
                    Uri selectedUri = Uri.parse(listener.fragment.songs.get(position).path);
                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                    // The intent's action is ACTION_EDIT, so this extra is always false.
                    intent.putExtra("was_get_content_intent", intent.getAction().equals(
                            Intent.ACTION_GET_CONTENT));
                    // The editor is started by explicit package and class name on the song's path.
                    intent.setClassName(
                            "com.pelnotra.offlinemp3player.freeaudioplayer",
                            "com.pelnotra.mp3player.audioplayer.ringdroid.RingdroidEditActivity");
                    listener.fragment.startActivity(intent);
                    break;
                case R.id.action_set_as_ringtone:
                    AudioUtils.setAsRingtone(listener.fragment.getActivity(),listener.fragment.songs,position);

                    break;
                case R.id.action_remove_from_playlist:
                    // The playlist entry is removed through the content resolver before the local
                    // list, then the adapter and the service queue catch up.
                    Playlist.removeFromPlaylist(listener.fragment.getActivity().getContentResolver(), listener.fragment.songs.get(position).id, listener.fragment.playlistId);
                    listener.fragment.songs.remove(position);
                    listener.fragment.songAdapter.notifyDataSetChanged();
                    Gapplication.musicService.setSongs(listener.fragment.songs);
                    Toast.makeText(listener.fragment.getActivity(),"Remove Successfull",Toast.LENGTH_SHORT).show();
                    break;
                case R.id.action_delete:
                    // Nothing is deleted until YES is pressed; DeleteConfirmListener does the
                    // work.
                    AlertDialog.Builder builder =  new AlertDialog.Builder( listener.fragment.getActivity());
                    builder.setMessage("Are you sure you want to delete "+ listener.fragment.songs.get(position).title);
                    builder.setPositiveButton("YES", new DeleteConfirmListener(this));
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();


                    break;
                case R.id.action_share_file:
                    // Shares the content uri built in loadSongs, not the file path, as
                    // EXTRA_STREAM.
                    Uri uri = listener.fragment.songs.get(position).uri;
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    listener.fragment.getActivity().startActivity(Intent.createChooser(share, "Share File"));

                    break;
                case R.id.action_edit:


                    // The dialog starts from the in-memory title, artist and album, which
                    // loadSongs may have cut at a dot, and from the genre read from the file's
                    // tag.
                    File file = new File(listener.fragment.songs.get(position).path);

                    final String artist = listener.fragment.songs.get(position).artist;
                    final String album = listener.fragment.songs.get(position).album;
                    final String title = listener.fragment.songs.get(position).title;
                    String fileText="e2::file::e3:"+file;

                    AudioFileIO fileReader = new AudioFileIO();
                    try {
                        AudioFile audioFile =  fileReader.read(file);
                        String readText ="e2::read::e3:"+audioFile;
                        // A null read result means the file can't be tagged; the menu closes with
                        // a message.
                        if (audioFile == null) {
                            Toast.makeText(listener.fragment.getContext(), "No edit .m4a file.", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        String genre="";
                        // A missing tag or genre leaves genre empty instead of aborting the
                        // dialog.
                        try {
                            AudioTag audioTag = audioFile.getTag();
                            genre = audioTag.getGenre();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        final Dialog dialog = new Dialog(listener.fragment.getActivity());
                        dialog.setContentView(R.layout.dialog_edit_trao);
                        dialog.setTitle("Edit Track Info");
                        dialog.setCancelable(true);

                        final Button okButton = (Button)(dialog.findViewById(R.id.btnOK));
                        final Button cancelButton = (Button)(dialog.findViewById(R.id.btnCancel));
                        TextView dialog_titile=(TextView)dialog.findViewById(R.id.dialog_titile);
                        dialog_titile.setBackgroundColor(Color.parseColor(listener.fragment.bodyColor));
                        final EditText txtTitle = (EditText)(dialog.findViewById(R.id.editTitle));
                        final EditText txtArtist = (EditText)(dialog.findViewById(R.id.editArtist));
                        final EditText txtAlbum = (EditText)(dialog.findViewById(R.id.editAlbum));
                        final EditText txtGenre = (EditText)(dialog.findViewById(R.id.editGenre));

                        txtTitle.setText(title);
                        txtArtist.setText(artist);
                        txtAlbum.setText(album);
                        txtGenre.setText(genre);
                        // Saving goes to EditSaveListener; cancel only closes the dialog.
                        okButton.setOnClickListener(new EditSaveListener(this, txtAlbum, txtArtist, txtTitle, txtGenre, file, audioFile, dialog));
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }catch(IOException e){
                        String errorText ="e2::e3::e3:"+e;
                        e.printStackTrace();
                        // A read failure shows the edit-failed message and opens no dialog.
                        Toast.makeText(listener.fragment.getContext(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }

            // Every item counts as handled, including ids with no case.
            return true;
        }

        /**
         * Writes the four edited fields as a new tag over the file, then copies title, album and
         * artist back into the in-memory song; genre is only written to the file. After a
         * successful write the path is rescanned so the media store picks up the new tags.
         */
        private static class EditSaveListener implements View.OnClickListener {
            private final SongMenuItemHandler songMenuItemHandler;
            private final EditText txtAlbum;
            private final EditText txtArtist;
            private final EditText txtTitle;
            private final EditText txtGenre;
            private final File file;
            private final AudioFile audioFile;
            private final Dialog dialog;

            EditSaveListener(SongMenuItemHandler songMenuItemHandler, EditText txtAlbum, EditText txtArtist, EditText txtTitle, EditText txtGenre, File file, AudioFile audioFile, Dialog dialog) {
                this.songMenuItemHandler = songMenuItemHandler;
                this.txtAlbum = txtAlbum;
                this.txtArtist = txtArtist;
                this.txtTitle = txtTitle;
                this.txtGenre = txtGenre;
                this.file = file;
                this.audioFile = audioFile;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                String album = txtAlbum.getText().toString();
                String artist = txtArtist.getText().toString();
                String title = txtTitle.getText().toString();
                String genre = txtGenre.getText().toString();
                AudioTag tag = new AudioTag("name");
                tag.put("album", album);
                tag.put("artist", artist);
                tag.put("title", title);
                tag.put("genre", genre);
                boolean saved = false;
                try {
                    String tagText ="var3::try:::"+tag;
                    String fileText ="var3::tryfile:::"+file;
                    String readText ="var3::read:::"+audioFile;
                    new AudioFileIO().write(file, this.audioFile, tag);
                    saved = true;
                    this.songMenuItemHandler.listener.fragment.songs.get(this.songMenuItemHandler.position).title = title;
                    this.songMenuItemHandler.listener.fragment.songs.get(this.songMenuItemHandler.position).album = album;
                    this.songMenuItemHandler.listener.fragment.songs.get(this.songMenuItemHandler.position).artist = artist;

                    MediaScannerConnection.scanFile(this.songMenuItemHandler.listener.fragment.getActivity(), new String[]{this.songMenuItemHandler.listener.fragment.songs.get(this.songMenuItemHandler.position).path.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            String s="Scanned " + path + ":";
                            String r="-> uri=" + uri;
                        }
                    });
                } catch (UnsupportedEncodingException encodingException) {
                    String message;
                    message = "var3::try::eeeeeee:" + encodingException;
                    encodingException.printStackTrace();
                } catch (CannotWriteException writeException) {
                    String message;
                    message = "e2e2e2::try::e2:" + writeException;
                    writeException.printStackTrace();
                } catch (IOException ioException) {
                    String message;
                    message = "var3::e3::e3:" + ioException;
                    ioException.printStackTrace();
                }
                // A failed write leaves the dialog open and says so; only a written tag counts as saved.
                if (!saved) {
                    Toast.makeText(this.songMenuItemHandler.listener.fragment.getActivity(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                this.dialog.dismiss();
                Toast.makeText(this.songMenuItemHandler.listener.fragment.getActivity(),"Edit Successfull",Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Deletes the media store row by the song's uri, then removes the song from the list,
         * refreshes the adapter and resends the queue; the dialog closes only after all of that.
         */
        private static class DeleteConfirmListener implements DialogInterface.OnClickListener {
            private final SongMenuItemHandler songMenuItemHandler;

            DeleteConfirmListener(SongMenuItemHandler songMenuItemHandler) {
                this.songMenuItemHandler = songMenuItemHandler;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                songMenuItemHandler.listener.fragment.getActivity().getContentResolver().delete(songMenuItemHandler.listener.fragment.songs.get(songMenuItemHandler.position).uri, null, null);
                songMenuItemHandler.listener.fragment.songs.remove(songMenuItemHandler.position);
                songMenuItemHandler.listener.fragment.songAdapter.notifyDataSetChanged();
                Gapplication.musicService.setSongs(songMenuItemHandler.listener.fragment.songs);
                dialog.dismiss();
                Toast.makeText(songMenuItemHandler.listener.fragment.getActivity(),"Delete Successfull",Toast.LENGTH_SHORT).show();


            }
        }
    }
}
