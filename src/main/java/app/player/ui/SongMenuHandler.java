/*
 * Carries out the choice from the row popup that Mp3PlayerFragment.showSongMenu opens, acting on
 * the fragment's songs at the row position captured when the menu opened. The actions match those
 * of SongLongClickListener's handler: add to playlist, ringtone cutter, set as ringtone, remove
 * from playlist, delete, share and edit tags. Removing and deleting change fragment.songs in
 * place, then refresh the adapter and resend the list to the service. Editing reads the file's tag
 * into a dialog, and EditSaveListener writes the new tag and rescans the file.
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

import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import tagging.audio.core.exceptions.CannotWriteException;
import tagging.audio.core.io.AudioFileIO;
import tagging.audio.core.model.AudioFile;
import tagging.audio.core.model.AudioTag;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SongMenuHandler implements PopupMenu.OnMenuItemClickListener {
	private final Mp3PlayerFragment fragment;
	/**
	 * Row index at the time of the press; it must still be a valid index into fragment.songs when
	 * an item is chosen.
	 */
	private final int position;

	public SongMenuHandler(Mp3PlayerFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_add_to_playlist: {
			String positionText="menuItem:::"+position;
				AudioUtils.showAddToPlaylistDialog(fragment.getActivity(),fragment.songs,position,fragment.bodyColor);
				break;
			}
			case R.id.action_ringtone_cutter:
				// Needs the service connected; playback pauses and the buttons flip before the
				// editor opens.
				if (Gapplication.musicService.isPlaying()) {
					fragment.pauseButton.setVisibility(View.INVISIBLE);
					fragment.playButton.setVisibility(View.VISIBLE);
					Gapplication.musicService.pause();
				}
				Uri selectedUri = Uri.parse(fragment.songs.get(position).path);
				Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
				// The intent's action is ACTION_EDIT, so this extra is always false.
				intent.putExtra("was_get_content_intent", intent.getAction().equals(
						Intent.ACTION_GET_CONTENT));
				intent.setClassName(
						"com.pelnotra.offlinemp3player.freeaudioplayer",
						"com.pelnotra.mp3player.audioplayer.ringdroid.RingdroidEditActivity");
				fragment.startActivity(intent);
				break;
			case R.id.action_set_as_ringtone:
			AudioUtils.setAsRingtone(fragment.getActivity(),fragment.songs,position);
				break;
			case R.id.action_remove_from_playlist:
			// Removes the entry by song id and playlistId; showSongMenu only offers this item when
			// playlistId isn't -1.
			Playlist.removeFromPlaylist(fragment.getActivity().getContentResolver(), fragment.songs.get(position).id, fragment.playlistId);
			fragment.songs.remove(position);
			fragment.songAdapter.notifyDataSetChanged();
				Gapplication.musicService.setSongs(fragment.songs);
				Toast.makeText(fragment.getActivity(),"Remove Successfull",Toast.LENGTH_SHORT).show();
				break;

			case R.id.action_delete:
			    AlertDialog.Builder builder =  new AlertDialog.Builder( fragment.getActivity());
				builder.setMessage("Are you sure you want to delete "+ fragment.songs.get(position).title);
				// Deletion waits for YES and runs in DeleteConfirmListener.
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
				// The content uri from loadSongs goes out as the stream, so the receiving app gets
				// a media store uri rather than a file path.
				Uri uri = fragment.songs.get(position).uri;
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("audio/*");
				share.putExtra(Intent.EXTRA_STREAM, uri);
				fragment.getActivity().startActivity(Intent.createChooser(share, "Share File"));

				break;
			case R.id.action_edit:


			// The fields start from the in-memory song, and the genre from the file's tag; a tag
			// that can't be read leaves the genre empty.
			File file = new File(fragment.songs.get(position).path);

			final String artist = fragment.songs.get(position).artist;
			final String album = fragment.songs.get(position).album;
			final String title = fragment.songs.get(position).title;
			String fileText="e2::file::e3:"+file;

			AudioFileIO fileReader = new AudioFileIO();
				try {
					AudioFile audioFile =  fileReader.read(file);
					// A null read means the format can't be edited; the menu closes with a
					// message.
					if (audioFile == null) {
						Toast.makeText(fragment.getContext(), "No edit .m4a file.", Toast.LENGTH_SHORT).show();
						return true;
					}
					String genre="";
					try {
						AudioTag audioTag = audioFile.getTag();
						genre = audioTag.getGenre();
					} catch (Exception e){
						e.printStackTrace();
					}
						final Dialog dialog = new Dialog(fragment.getActivity());
						dialog.setContentView(R.layout.dialog_edit_trao);
						dialog.setTitle("Edit Track Info");
						dialog.setCancelable(true);

				final Button okButton = (Button)(dialog.findViewById(R.id.btnOK));
				final Button cancelButton = (Button)(dialog.findViewById(R.id.btnCancel));
				final EditText txtTitle = (EditText)(dialog.findViewById(R.id.editTitle));
						final EditText txtArtist = (EditText)(dialog.findViewById(R.id.editArtist));
						final EditText txtAlbum = (EditText)(dialog.findViewById(R.id.editAlbum));
						final EditText txtGenre = (EditText)(dialog.findViewById(R.id.editGenre));
				final  TextView dialog_titile=(TextView)dialog.findViewById(R.id.dialog_titile);


						// The dialog header takes the theme body colour.
						dialog_titile.setBackgroundColor(Color.parseColor(fragment.bodyColor));


						txtTitle.setText(title);
						txtArtist.setText(artist);
						txtAlbum.setText(album);
						txtGenre.setText(genre);

				okButton.setOnClickListener(new EditSaveListener(this, txtAlbum, txtArtist, txtTitle, txtGenre, file, audioFile, dialog));
						cancelButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
						dialog.show();

				}catch(IOException e){
					String errorText="e2::e3::e3:"+e;
					e.printStackTrace();
					// A read failure shows the edit-failed message and no dialog.
					Toast.makeText(fragment.getContext(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
				}

			break;
		}
		return true;
	}

	/**
	 * Deletes by the song's media store uri first, then removes the row, refreshes the adapter and
	 * resends the queue before closing the dialog.
	 */
	private static class DeleteConfirmListener implements DialogInterface.OnClickListener {
		private final SongMenuHandler songMenuHandler;

		DeleteConfirmListener(SongMenuHandler songMenuHandler) {
			this.songMenuHandler = songMenuHandler;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			songMenuHandler.fragment.getActivity().getContentResolver().delete(songMenuHandler.fragment.songs.get(songMenuHandler.position).uri, null, null);
			songMenuHandler.fragment.songs.remove(songMenuHandler.position);
			songMenuHandler.fragment.songAdapter.notifyDataSetChanged();
			Gapplication.musicService.setSongs(songMenuHandler.fragment.songs);
			dialog.dismiss();
			Toast.makeText(songMenuHandler.fragment.getActivity(),"Delete Successfull",Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Saves the dialog fields as a fresh tag, then mirrors title, album and artist into the
	 * in-memory song; genre is only written to the file. Rescanning the path lets the media store
	 * pick up the new tags.
	 */
	private static class EditSaveListener implements View.OnClickListener {
		private final SongMenuHandler songMenuHandler;
		private final EditText txtAlbum;
		private final EditText txtArtist;
		private final EditText txtTitle;
		private final EditText txtGenre;
		private final File file;
		private final AudioFile audioFile;
		private final Dialog dialog;

		EditSaveListener(SongMenuHandler songMenuHandler, EditText txtAlbum, EditText txtArtist, EditText txtTitle, EditText txtGenre, File file, AudioFile audioFile, Dialog dialog) {
			this.songMenuHandler = songMenuHandler;
			this.txtAlbum = txtAlbum;
			this.txtArtist = txtArtist;
			this.txtTitle = txtTitle;
			this.txtGenre = txtGenre;
			this.file = file;
			this.audioFile = audioFile;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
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
				// The in-memory fields and the rescan follow only when write returns without
				// throwing.
				new AudioFileIO().write(file, this.audioFile, tag);
				saved = true;

				this.songMenuHandler.fragment.songs.get(this.songMenuHandler.position).title = title;
				this.songMenuHandler.fragment.songs.get(this.songMenuHandler.position).album = album;
				this.songMenuHandler.fragment.songs.get(this.songMenuHandler.position).artist = artist;

				MediaScannerConnection.scanFile(this.songMenuHandler.fragment.getActivity(), new String[]{this.songMenuHandler.fragment.songs.get(this.songMenuHandler.position).path.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
				  @Override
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
				Toast.makeText(this.songMenuHandler.fragment.getActivity(), R.string.songs_edit_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			this.dialog.dismiss();
			Toast.makeText(this.songMenuHandler.fragment.getActivity(),"Edit Successfull",Toast.LENGTH_SHORT).show();
		}
	}
}
