/*
 * Saves the edited tags from the track info dialog. It reads the four text fields, writes them to
 * the audio file as a new tag, copies title, album and artist into the shared song list entry at
 * the menu listener's position, and asks the media scanner to rescan the file. Write failures are
 * printed, and success closes the dialog with a toast.
 */
package app.player.ui;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import tagging.audio.core.exceptions.CannotWriteException;
import tagging.audio.core.io.AudioFileIO;
import tagging.audio.core.model.AudioFile;
import tagging.audio.core.model.AudioTag;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class EditSaveListener implements View.OnClickListener {
    public final MenuItemClickListener menuListener;
    public final EditText albumField;
    public final EditText artistField;
    public final EditText titleField;
    public final EditText genreField;
    public final File file;
    public final AudioFile audioFile;
    public final Dialog dialog;

    public EditSaveListener(MenuItemClickListener menuListener, EditText albumField, EditText artistField, EditText titleField, EditText genreField, File file, AudioFile audioFile, Dialog dialog) {
        this.menuListener = menuListener;
        this.albumField = albumField;
        this.artistField = artistField;
        this.titleField = titleField;
        this.genreField = genreField;
        this.file = file;
        this.audioFile = audioFile;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Fields are taken as typed, without trimming, so an emptied field is put into the tag as
        // an empty string.
        String album = albumField.getText().toString();
        String artist = artistField.getText().toString();
        String title = titleField.getText().toString();
        String genre = genreField.getText().toString();

        AudioTag tag = new AudioTag("name");
        tag.put("album", album);
        tag.put("artist", artist);
        tag.put("title", title);
        tag.put("genre", genre);

        // saved becomes true as soon as write returns, before the list update and the scan. An
        // exception thrown in those later steps is still caught, but the code then takes the
        // success path.
        boolean saved = false;
        try {
            new AudioFileIO().write(file, audioFile, tag);
            saved = true;
            // Only title, album and artist are copied into the list entry; the genre is not
            // copied.
            SongListFragment.currentSongs.get(menuListener.position).setTitle(title);
            SongListFragment.currentSongs.get(menuListener.position).setAlbum(album);
            SongListFragment.currentSongs.get(menuListener.position).setArtist(artist);
            Activity activity = menuListener.longClickListener.fragment.getActivity();
            String[] audioFullNames = new String[1];
            // The scan uses the entry's stored path and a null MIME type list; its callback runs
            // later and changes nothing in this listener.
            audioFullNames[0] = SongListFragment.currentSongs.get(menuListener.position).getData().toString();

            MediaScannerConnection.scanFile(activity, audioFullNames, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri uri) {
                    String scannedPath = "Scanned " + path + ":";
                    String scannedUri = "-> uri=" + uri;
                }
            });
        } catch (final NullPointerException e) {
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (CannotWriteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed write leaves the dialog open and says so; only a written tag counts as saved.
        if (!saved) {
            Toast.makeText(menuListener.longClickListener.fragment.getActivity(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        Toast.makeText(menuListener.longClickListener.fragment.getActivity(), "Edit Successfull", Toast.LENGTH_SHORT).show();
    }
}
