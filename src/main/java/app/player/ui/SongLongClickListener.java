package app.player.ui;

import a.t.y;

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

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Long-press menu for rows of the song list. Its menu contents and actions match showSongMenu and
 * SongMenuHandler.
 */
public class SongLongClickListener implements AdapterView.OnItemLongClickListener {
    private final Mp3PlayerFragment fragment;

    public SongLongClickListener(Mp3PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PopupMenu popup = new PopupMenu(parent.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_list_options, popup.getMenu());

        String s="playlistId:::"+fragment.playlistId;

        // A playlistId of -1 means no playlist is shown, so "add to playlist" stays and "remove
        // from playlist" goes; otherwise the reverse.
        if(fragment.playlistId!=-1)
        {
            popup.getMenu().removeItem(R.id.action_add_to_playlist);
        }

        else{
            popup.getMenu().removeItem(R.id.action_remove_from_playlist);
        }

        popup.setOnMenuItemClickListener(new SongMenuItemHandler(this,position));
        popup.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * position is fixed when the menu opens and indexes listener.fragment.songs when an item is
     * chosen. A removal or search filter in between makes it point at a different song or past the
     * end.
     */
    private static class SongMenuItemHandler implements PopupMenu.OnMenuItemClickListener {
        private final SongLongClickListener listener;
        final int position;

        SongMenuItemHandler(SongLongClickListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_add_to_playlist: {
                    String e="menuItem:::"+position;
                    y.a(listener.fragment.o(), listener.fragment.songs, position, listener.fragment.bodyColor);

                    break;
                }
                case R.id.action_ringtone_cutter:
                    // Requires the service to be connected. Playback is paused and the buttons are
                    // switched before the editor opens.
                    if (Gapplication.musicService.isPlaying()) {
                        listener.fragment.pauseButton.setVisibility(View.INVISIBLE);
                        listener.fragment.playButton.setVisibility(View.VISIBLE);
                        Gapplication.musicService.pause();
                    }
                    // The file path is parsed as a URI with no scheme.
                    Uri selectedUri = Uri.parse(listener.fragment.songs.get(position).path);
                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                    // Always false, because the action set just above is ACTION_EDIT.
                    intent.putExtra("was_get_content_intent", intent.getAction().equals(
                            Intent.ACTION_GET_CONTENT));
                    intent.setClassName(
                            "com.pelnotra.offlinemp3player.freeaudioplayer",
                            "com.pelnotra.mp3player.audioplayer.ringdroid.RingdroidEditActivity");
                    listener.fragment.a(intent);
                    break;
                case R.id.action_set_as_ringtone:
                    y.a(listener.fragment.o(),listener.fragment.songs,position);

                    break;
                case R.id.action_remove_from_playlist:
                    // The song id is read before the entry is removed. Later rows then shift up by
                    // one, and the service gets the shortened list.
                    Playlist.removeFromPlaylist(listener.fragment.o().getContentResolver(), listener.fragment.songs.get(position).id, listener.fragment.playlistId);
                    listener.fragment.songs.remove(position);
                    listener.fragment.songAdapter.notifyDataSetChanged();
                    Gapplication.musicService.setSongs(listener.fragment.songs);
                    Toast.makeText(listener.fragment.o(),"Remove Successfull",Toast.LENGTH_SHORT).show();
                    break;
                case R.id.action_delete:
                    AlertDialog.Builder builder =  new AlertDialog.Builder( listener.fragment.o());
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
                    // Shares the content URI built in loadSongs rather than the file path.
                    Uri uri = listener.fragment.songs.get(position).uri;
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    listener.fragment.o().startActivity(Intent.createChooser(share, "Share File"));

                    break;
                case R.id.action_edit:


                    File file = new File(listener.fragment.songs.get(position).path);

                    final String artist = listener.fragment.songs.get(position).artist;
                    final String album = listener.fragment.songs.get(position).album;
                    final String title = listener.fragment.songs.get(position).title;
                    String s3="e2::file::e3:"+file;

                    // A null result from the reader shows a toast and ends the edit. If reading
                    // the genre fails, the field stays empty while the dialog still opens.
                    d.a.a.e.d_2 fileReader = new d.a.a.e.d_2();
                    try {
                        d.a.a.d.e m4afile =  fileReader.a(file);
                        String s4 ="e2::read::e3:"+m4afile;
                        if (m4afile == null) {
                            Toast.makeText(listener.fragment.s(), "No edit .m4a file.", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        String genre="";
                        try {
                            d.a.a.d.c_2 audioTag = (d.a.a.d.c_2) m4afile.a();
                            genre = audioTag.a();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        final Dialog dialog = new Dialog(listener.fragment.o());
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
                        okButton.setOnClickListener(new EditSaveListener(this, txtAlbum, txtArtist, txtTitle, txtGenre, file, m4afile, dialog));
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }catch(IOException eee){
                        String s2 ="e2::e3::e3:"+eee;
                        eee.printStackTrace();
                    }

                    break;
            }

            return true;
        }

        /**
         * Writes album, artist, title and genre as a new tag. The in-memory song changes only if
         * the write does not throw, and genre is never copied onto it. The rescan lets the media
         * store pick up the new tags.
         */
        private static class EditSaveListener implements View.OnClickListener {
            private final SongMenuItemHandler songMenuItemHandler;
            private final EditText txtAlbum;
            private final EditText txtArtist;
            private final EditText txtTitle;
            private final EditText txtGenre;
            private final File file;
            private final d.a.a.d.e audioFile;
            private final Dialog dialog;

            EditSaveListener(SongMenuItemHandler songMenuItemHandler, EditText txtAlbum, EditText txtArtist, EditText txtTitle, EditText txtGenre, File file, d.a.a.d.e audioFile, Dialog dialog) {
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
                d.a.a.d.c_2 tag3 = new d.a.a.d.c_2("name");
                tag3.put("album", album);
                tag3.put("artist", artist);
                tag3.put("title", title);
                tag3.put("genre", genre);
                try {
                    String tagText ="var3::try:::"+tag3;
                    String fileText ="var3::tryfile:::"+file;
                    String readText ="var3::read:::"+audioFile;
                    new d.a.a.e.d_2().a(file, this.audioFile, tag3);
                    this.songMenuItemHandler.listener.fragment.songs.get(this.songMenuItemHandler.position).title = title;
                    this.songMenuItemHandler.listener.fragment.songs.get(this.songMenuItemHandler.position).album = album;
                    this.songMenuItemHandler.listener.fragment.songs.get(this.songMenuItemHandler.position).artist = artist;

                    MediaScannerConnection.scanFile(this.songMenuItemHandler.listener.fragment.o(), new String[]{this.songMenuItemHandler.listener.fragment.songs.get(this.songMenuItemHandler.position).path.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            String s="Scanned " + path + ":";
                            String r="-> uri=" + uri;
                        }
                    });
                } catch (UnsupportedEncodingException encodingException) {
                    String message;
                    message = "var3::try::eeeeeee:" + encodingException;
                    encodingException.printStackTrace();
                } catch (d.a.a.b.b_2 writeException) {
                    String message;
                    message = "e2e2e2::try::e2:" + writeException;
                    writeException.printStackTrace();
                } catch (IOException ioException) {
                    String message;
                    message = "var3::e3::e3:" + ioException;
                    ioException.printStackTrace();
                }
                this.dialog.dismiss();
                Toast.makeText(this.songMenuItemHandler.listener.fragment.o(),"Edit Successfull",Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Deletes through the content resolver by URI, then removes the song from the local list
         * and the service. The URI has to be read before remove(position) shifts the list, and the
         * service must be connected.
         */
        private static class DeleteConfirmListener implements DialogInterface.OnClickListener {
            private final SongMenuItemHandler songMenuItemHandler;

            DeleteConfirmListener(SongMenuItemHandler songMenuItemHandler) {
                this.songMenuItemHandler = songMenuItemHandler;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                songMenuItemHandler.listener.fragment.o().getContentResolver().delete(songMenuItemHandler.listener.fragment.songs.get(songMenuItemHandler.position).uri, null, null);
                songMenuItemHandler.listener.fragment.songs.remove(songMenuItemHandler.position);
                songMenuItemHandler.listener.fragment.songAdapter.notifyDataSetChanged();
                Gapplication.musicService.setSongs(songMenuItemHandler.listener.fragment.songs);
                dialog.dismiss();
                Toast.makeText(songMenuItemHandler.listener.fragment.o(),"Delete Successfull",Toast.LENGTH_SHORT).show();


            }
        }
    }
}
