/*
 * Shows one filtered song list with a mini player and keeps it in step with the bound music
 * service. onCreate reads launch extras and preferences. onCreateView builds the views and an
 * optional equalizer and bass boost, and loads songs into the static currentSongs from the first
 * source set among album, genre, artist, playlist or recently added, and folder. onStart binds and
 * starts the service. onResume registers two receivers whose progress and state broadcasts drive
 * the seek bar, times and play/pause buttons, and onPause or onStop unregisters them. Row and
 * button clicks call the service held in Gapplication.musicService.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.SongAdapter;

import com.pelnotra.mp3player.audioplayer.activities_music.MusicPlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.PlayMusicActy_music;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

 public class SongListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	 
 public BassBoost bassBoost = null;
	 /**
	  * onPause has normally unregistered both receivers already, so the flags make this a no-op
	  * then; they exist because unregistering a receiver that is not registered throws. A failure
	  * is only printed, and its flag stays set.
	  */
	 @Override
	 public void onStop() {
		 super.onStop();
		 if (progressReceiverRegistered) {
			 try {
				 getActivity().unregisterReceiver(progressReceiver);
				 progressReceiverRegistered = false;
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 if (stateReceiverRegistered) {
		 try {
		 getActivity().unregisterReceiver(stateReceiver);
			 stateReceiverRegistered = false;
		  } catch (Exception e) {
				 e.printStackTrace();
		 }
		 }
	 }
	 /**
	  * Undoes onResume, which registers both receivers on every resume. Each flag is cleared only
	  * after its unregister call returns.
	  */
	 @Override
	 public void onPause(){
		 super.onPause();
		 //unregister broadcast receivers
		 if(progressReceiverRegistered) {
		   try {
			 getActivity().unregisterReceiver(progressReceiver);
		   progressReceiverRegistered = false;
		  } catch (Exception e) {
			e.printStackTrace();
		 }
		 }
		 if (stateReceiverRegistered) {
		 try {
			  getActivity().unregisterReceiver(stateReceiver);
			 stateReceiverRegistered = false;
		 } catch (Exception e) {
			 e.printStackTrace();
	 	}
	 }
	 }
	 /**
	  * Re-registers both receivers. When the adapter and service both exist, it also copies the
	  * service's current song, time and play state into the list highlight and mini player.
	  */
	 @Override
	 public void onResume() {
		 super.onResume();
		 // Another list screen may have replaced the static list meanwhile; this screen's is back.
		 currentSongs = songAdapter.songs;
		 // The two action strings must match what the sender broadcasts: progress intents reach
		 // updatePlaybackUi and state intents reach stateReceiver. Registering here and
		 // unregistering in onPause limits updates to the time the screen is resumed.
		 getActivity().registerReceiver(progressReceiver, new IntentFilter("com.pelnotra.mp3player.audioplayer.seekprogress"));
		 progressReceiverRegistered = true;
		 getActivity().registerReceiver(stateReceiver, new IntentFilter("com.pelnotra.mp3player.audioplayer.state"));
		 stateReceiverRegistered = true;
		 if (songAdapter != null && Gapplication.musicService != null) {
		 // With a selection already made (index zero or more), the whole control state is taken
		 // from the service: its song index as highlight, elapsed and total time, seek range and
		 // position, and the play or pause button. The button pair is only swapped when it shows
		 // the opposite state.
		 if (songAdapter.getSelectedIndex() >= 0) {
		 songAdapter.setSelectedIndex(Gapplication.musicService.getSongIndex());
		 songAdapter.notifyDataSetChanged();
		 syncSongSelection();
		 startTimeText.setText(AudioUtils.formatDuration(Gapplication.musicService.getCurrentPosition()));
		 endTimeText.setText(AudioUtils.formatDuration(Gapplication.musicService.getDuration()));
		 seekBar.setMax(Gapplication.musicService.getDuration());
		 seekBar.setProgress(Gapplication.musicService.getCurrentPosition());
		 if (Gapplication.musicService.isPlaying()) {
		 if (playButton.getVisibility() == View.VISIBLE) {
		 pauseButton.setVisibility(View.VISIBLE);
		 playButton.setVisibility(View.INVISIBLE);
		 }
		 } else {
		 if (playButton.getVisibility() == View.INVISIBLE) {
		 pauseButton.setVisibility(View.INVISIBLE);
		 playButton.setVisibility(View.VISIBLE);
		 }
		 }
		 } else {
		 // Without a selection, the service index is adopted only if it lies inside this list and
		 // is not index 0 of a paused service. Example: index 3 with 10 rows selects row 3; index
		 // 0 while paused selects nothing; index 0 while playing selects row 0.
		 if (songAdapter.getCount() > Gapplication.musicService.getSongIndex()) {
		 if (Gapplication.musicService.getSongIndex() != 0
		 || Gapplication.musicService.isPlaying()) {
		 songAdapter.setSelectedIndex(Gapplication.musicService.getSongIndex());
		 }
		 }
		 }
		 }
	 }
	 /**
	  * serviceIntent doubles as a once-per-instance guard. Binding delivers the service object,
	  * and starting it keeps it running apart from this binding, which onDestroy undoes.
	  */
	 @Override
	 public void onStart() {
		 super.onStart();
		 if (serviceIntent == null) {
			 serviceIntent = new Intent(getActivity(), MusicService.class);
			 getActivity().bindService(serviceIntent, musicConnection, Context.BIND_AUTO_CREATE);
			 getActivity().startService(serviceIntent);
		 }
	 }
	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 // The unbind is guarded by serviceIntent because that field is set exactly when onStart
		 // has bound; unbinding a connection that was never bound throws.
		 if (serviceIntent != null) getActivity().unbindService(musicConnection);
	 }
	 /**
	  * Releases the effects that onCreateView made for this view.
	  */
	 @Override
	 public void onDestroyView() {
		 super.onDestroyView();
		 if (equalizer != null) equalizer.release();
		 if (bassBoost != null) bassBoost.release();
	 }
	 //broadcast receivers
	 public BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		 // Every progress broadcast refreshes times, seek bar and the play/pause pair through
		 // updatePlaybackUi; the intent itself only supplies is_playing.
		 @Override
		 public void onReceive(Context context, Intent intent) {
		 updatePlaybackUi(intent); }
	 };

	 public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {
		 // show_playing set, which is also the default when the extra is absent, shows the play
		 // button; cleared, it shows the pause button. The service's current row is checked in the
		 // list first, then syncSongSelection scrolls to it and highlights it.
		 boolean showPlayButton = intent.getBooleanExtra("show_playing", true);
		 songList.setItemChecked(Gapplication.musicService.getSongIndex(), true);
		 // Update controls to the service state
		 if (showPlayButton) {
		 pauseButton.setVisibility(View.INVISIBLE);
		 playButton.setVisibility(View.VISIBLE);
		 } else {pauseButton.setVisibility(View.VISIBLE);
		 playButton.setVisibility(View.INVISIBLE);
		 }
		 syncSongSelection();
		 }
	 };

	 public ServiceConnection musicConnection = new ServiceConnection() {
		 @Override
		 public void onServiceConnected(ComponentName name, IBinder service) {
			 // The binder is unwrapped into the static Gapplication.musicService, so code without
			 // a reference to this fragment, such as the menu listeners, reaches the same service.
			 // The service at once receives this screen's list, and later row indices refer to
			 // that list.
			 Gapplication.musicService = ((MusicService.MusicBinder) service).getService();
			 Gapplication.musicService.setSongs(currentSongs);
		 }

		 // Nothing is cleared here, so Gapplication.musicService keeps its last value after a
		 // disconnect.
		 @Override
		 public void onServiceDisconnected(ComponentName name) {
		 }
	 };

	 public LinearLayout mainLayout;
	 /**
	  * Shows or hides the mini player from showMusicControl; INVISIBLE rather than GONE keeps the
	  * space both layouts take.
	  */
	 public final void updateControlVisibility() {
		 if (showMusicControl) {
			 playerLayout.setVisibility(View.VISIBLE);
			 controlLayout.setVisibility(View.VISIBLE);
			 return;
		 }
		 playerLayout.setVisibility(View.INVISIBLE);
		 controlLayout.setVisibility(View.INVISIBLE);
	 }
	 /**
	  * Sets Mp3PlayerFragment.launchPending, then opens the full player with the whole list and
	  * the adapter's selected index under request code 2, the same code row clicks use when the
	  * mini player is hidden.
	  */
	 public void openNowPlaying() {
		 Mp3PlayerFragment.launchPending = true;
		 Intent i = new Intent(getActivity(), MusicPlayerActivity.class);
		 i.putExtra("com.pelnotra.mp3player.audioplayer.current_songs", currentSongs);
		 i.putExtra("com.pelnotra.mp3player.audioplayer.current_position", songAdapter.getSelectedIndex());
		 startActivityForResult(i, 2);
	 }
	 /**
	  * Scrolls so the service's current song is in view, then highlights it. Example with rows 5
	  * to 12 visible: index 12 smooth-scrolls to 13 so the next row shows; index 3 jumps with
	  * setSelection, and so does index 5 because the test uses <= first; index 8 moves nothing.
	  */
	 public void syncSongSelection() {
	 int last = songList.getLastVisiblePosition();
	 int first = songList.getFirstVisiblePosition();
	 if (last == Gapplication.musicService.getSongIndex() && currentSongs.size() > last) {
	 if ((last + 1) < currentSongs.size()) {
		 songList.smoothScrollToPosition(last + 1);
		 }
	 }
	 if (Gapplication.musicService.getSongIndex() > last || Gapplication.musicService.getSongIndex() <= first) {
		 songList.setSelection(Gapplication.musicService.getSongIndex());
	 }
		 songAdapter.setSelectedIndex(Gapplication.musicService.getSongIndex());
	 }
	 public LinearLayout playerLayout;
	 public ImageView nextButton,previousButton;
	 public ImageView listItemButton;
	 public ImageView fullScreenButton;
	 /**
	  * Static, so it is reachable without a reference to this fragment; each onCreateView replaces
	  * it with a handler bound to the newest instance.
	  */
	 public static Handler handler;
	 public TextView titleText,artistText;
	 public ImageView playButton,pauseButton;
	 public TextView startTimeText,endTimeText;
	 public RelativeLayout controlLayout;
	 public ImageView shuffleButton,repeatButton;
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
		 Bundle savedInstanceState) {
		 // The two control layouts are found before updateControlVisibility, which uses them at
		 // once. The call is repeated later, after showMusicControl is read again.
		 View rootView = inflater.inflate(R.layout.fragment_play_music, container, false);
		 mainLayout = (LinearLayout) rootView.findViewById(R.id.main_layout);
		 playerLayout = (LinearLayout) rootView.findViewById(R.id.player_control_layout);
		 controlLayout=(RelativeLayout) rootView.findViewById(R.id.musicControlLayout);
		 updateControlVisibility();
		 //Equalizer
		 if(equalizerEnabled){
			 equalizer=new Equalizer(0,0);
			 if(equalizer!=null){
				 equalizer.setEnabled(equalizerEnabled);
				 bandCount=equalizer.getNumberOfBands();
				 short [] bandRange=equalizer.getBandLevelRange();
				 minBandLevel=bandRange[0];
				 maxBandLevel=bandRange[1];
				 bassBoost=new BassBoost(0,0);
				 if(bassBoost!=null){
					 bassBoost.setEnabled(bassBoostStrength>0);
					 bassBoost.setStrength((short)bassBoostStrength);

				 }
				 // Bands 0 to 7 take their saved percentages band1Level to band8Level; any band
				 // past 7 keeps 0 and so sits at the minimum. Each percentage maps linearly into
				 // the device range: level = min + (max - min) * pct / 100. Example: a range of
				 // -1500 to 1500 at the default 50 gives 3000 * 50 / 100 = 1500, so -1500 + 1500 =
				 // 0.
				 for (int band = 0; band < bandCount; band++) {
                     int percentage = 0;
                     if(band==0) {
                         percentage = band1Level;
                     }else  if(band==1) {
                         percentage = band2Level;
                     } else  if(band==2) {
                         percentage = band3Level;
                     }else  if(band==3) {
                         percentage = band4Level;
                     }else  if(band==4) {
                         percentage = band5Level;
                     }else  if(band==5) {
                         percentage = band6Level;
                     }else  if(band==6) {
                         percentage = band7Level;
                     }else  if(band==7) {
                         percentage = band8Level;
                     }
                     int targetDifference = maxBandLevel - minBandLevel;
                     short targetLevel = (short)((targetDifference * percentage) / 100);
                     short realLevel = (short)(minBandLevel + targetLevel);
                     equalizer.setBandLevel((short) band, realLevel);
                 }
			 }
		 }

		 songList = (ListView)rootView.findViewById(R.id.list_songs);
		 songList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_afall_down));
		 swipeRefreshLayout=(SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		 // Pulling to refresh reloads no data: after 200 ms it only hides the spinner and sets the
		 // layout animation again.
		 swipeRefreshLayout.setOnRefreshListener(
			new SwipeRefreshLayout.OnRefreshListener() {
			 @Override
			 public void onRefresh() {
				 swipeRefreshLayout.postDelayed(new Runnable() {
				 @Override
				 public void run() {
					 swipeRefreshLayout.setRefreshing(false);
					 songList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_afall_down));
				 }
			 }, 200);}});
		 // Handles message 1, which carries a row position in arg1 and the anchor view in obj, by
		 // showing that row's options popup; this is skipped when the fragment has no context.
		 // what is reset to 0 afterwards, and false is returned.
		 handler=new Handler(new Handler.Callback() {
			 @Override
			 public boolean handleMessage(Message msg) {
				if(msg.what==1){
				int position=msg.arg1;
				View anchorView=(View)msg.obj;
				if(getContext()!=null){
				PopupMenu popupMenu = new PopupMenu(getContext(), anchorView);
				MenuInflater menuInflater = popupMenu.getMenuInflater();
				menuInflater.inflate(R.menu.menu_list_options, popupMenu.getMenu());
				String playlistText = "playlistId::22222:::" + playlistId;
				// Id -1, the default when no playlist id was passed, and -2, the recently added
				// list, drop the remove-from-playlist item; any other id drops add-to-playlist.
				// Choices go to a TrackMenuListener built with this fragment and the position.
				if(playlistId==-1 || playlistId==-2) {
					popupMenu.getMenu().removeItem(R.id.action_remove_from_playlist);
				} else {
					popupMenu.getMenu().removeItem(R.id.action_add_to_playlist);
				}
					popupMenu.setOnMenuItemClickListener(new TrackMenuListener(SongListFragment.this, position));
					popupMenu.show();}msg.what=0;}
				 return false;
			 }});
		 songList.setOnItemLongClickListener(new SongLongClickListener(this));
		 pauseButton = (ImageView) rootView.findViewById(R.id.btnPause);
		 // Play and pause swap the button pair first, so the view changes even with no service
		 // bound, and only then call the service if it is set.
		 pauseButton.setOnClickListener(new View.OnClickListener() {
		@Override
	 public void onClick(View v) {
		pauseButton.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.VISIBLE);
		 if (Gapplication.musicService != null)
		Gapplication.musicService.pause();
		 }});
		 // The pause button starts hidden, so a new view shows play until onResume or a broadcast
		 // says otherwise.
		 pauseButton.setVisibility(View.INVISIBLE);
		 playButton=(ImageView) rootView.findViewById(R.id.btnPlay);
		 playButton.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 pauseButton.setVisibility(View.VISIBLE);
		 playButton.setVisibility(View.INVISIBLE);
		 if (Gapplication.musicService != null) {
		 Gapplication.musicService.play();
		 }
		 }
		 });

		 // The adapter starts on a fresh empty list and gets the loaded one through setSongs
		 // below; if no source matches, that empty list stays as currentSongs. Sources are tried
		 // in order: album name, genre id, artist name, playlist id, then folder path, and the
		 // first one set wins.
		 currentSongs = new ArrayList<>();
		  songAdapter=new SongAdapter(getActivity(),currentSongs,showAlbumArt,themeColor);
			 songList.setAdapter(songAdapter);
			 if (albumName != null && !albumName.isEmpty()) {
			  final String                     albumName0            = albumName;
			  final boolean                    showAlbumArt_album    = (showAlbumArt);
			  final ArrayList<Song_music>      album_detail      = new ArrayList<>();
			  final String[]                   projection        = new String[] {
					 MediaStore.Audio.Media.TITLE,
			  MediaStore.Audio.Media.DATA,
			  MediaStore.Audio.Media.DURATION,
			  MediaStore.Audio.AudioColumns._ID,
			  MediaStore.Audio.AudioColumns.ALBUM,
			  MediaStore.Audio.AudioColumns.ARTIST,
			  MediaStore.Audio.AudioColumns.ALBUM_ID};
			 final String                     sortOrder         = MediaStore.Audio.Media.ALBUM;
			 // All audio is read sorted by album, and rows are filtered here by exact,
			 // case-sensitive album name; rows without an album never match.
			 final Cursor                     cursor_album          = getActivity().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			  projection,
			  null,
			  null,
			  sortOrder);
			 if (cursor_album != null) {
			 if (cursor_album.moveToFirst()) {
			 do {
				if ((cursor_album.getString(cursor_album.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)) != null) &&
					(cursor_album.getString(cursor_album.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)).equals(albumName0))) {
			 Song_music album_song = new Song_music();
			 String       title = cursor_album.getString(cursor_album.getColumnIndex(MediaStore.Audio.Media.TITLE));
			 // The display title is the part before the first dot of the stored title:
			 // "Intro.live" gives "Intro". A title starting with a dot gives an empty name, which
			 // triggers the fallback below.
			 String[]     titleParts  = title.split("\\.");
			 String       fileName  = "";
			 if (titleParts.length > 0) {
			 fileName = titleParts[0];
			 }
			 album_song.setData(cursor_album.getString(cursor_album.getColumnIndex(MediaStore.Audio.Media.DATA)));
			 album_song.setId(cursor_album.getInt(cursor_album.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
			 album_song.setAlbum(cursor_album.getString(cursor_album.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
			 album_song.setArtist(cursor_album.getString(cursor_album.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
			 // The content URI is the external audio table with the media id appended. The share
			 // and delete menu actions use it, while tag editing and the ringtone cutter use the
			 // stored path.
			 Uri songUri = ContentUris.withAppendedId(
				 MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			  cursor_album.getInt(cursor_album.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
			  album_song.setSongUri(songUri);
				String songLength = String.valueOf(AudioUtils.formatDuration(cursor_album.getLong(cursor_album.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION))));
			 String path =cursor_album.getString(cursor_album.getColumnIndex(MediaStore.Audio.Media.DATA));
			 Long duration = cursor_album.getLong(cursor_album.getColumnIndex(MediaStore.Audio.Media.DURATION));
			 // When the formatted duration is 00:00 or the name is empty, duration and title are
			 // read from the file itself. A failure, such as parsing a missing duration, keeps the
			 // values set before it. A null metadata title leaves the name null.
			 if (songLength.equals("00:00") || fileName == null || fileName.isEmpty()) {

			 try {
			 MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			 mmr.setDataSource(path);
			 duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			 songLength = String.valueOf(AudioUtils.formatDuration(duration.longValue()));
			 fileName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			 mmr.release();
			 } catch (Exception e) {
			 }
			}
			 album_song.setDuration(songLength);
			 album_song.setTitle(fileName);
			 // A missing or empty album id becomes 0; the art lookup below uses it.
			 String cur_album_id = cursor_album.getString(cursor_album.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
			 Long track_album_id;
			 if (cur_album_id != null && !cur_album_id.isEmpty()) {
			 track_album_id = Long.valueOf(cur_album_id);
			 } else {
			 track_album_id = 0L;
			 }
			 album_song.setAlbumId(track_album_id);
			 // Only songs longer than minDuration are kept, with a strict comparison: at the
			 // default 15000, a 15000 ms track is dropped and a 15001 ms track kept. Art is looked
			 // up only when album art is on, and a NumberFormatException there leaves an empty
			 // path.
			 if (duration > minDuration) {
			 if (showAlbumArt_album) {
			try {
				album_song.setAlbumArt(AudioUtils.getAlbumArtPath(track_album_id));
				} catch (NumberFormatException e1) {
						album_song.setAlbumArt("");
					  }
				} else {
						album_song.setAlbumArt("");
						 }
						  album_detail.add(album_song);
				}
				}
				 } while (cursor_album.moveToNext());
				}
				 cursor_album.close();
				}
				 currentSongs = album_detail;
			 } else if (genreId != -1) {
			 final boolean                    showAlbumArt_genre    = showAlbumArt;
			 final ArrayList<Song_music>      genre_detail      = new ArrayList<>();

			 final ContentResolver        resolver      = getActivity().getContentResolver();
			final Uri                    uri           = MediaStore.Audio.Genres.Members.getContentUri("external",
						genreId);
			final String                 genre_sortOrder   = sortingField + " " + sortingDirection;
			final String[]               genre_projection  = new String[] {MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.AudioColumns._ID,
					MediaStore.Audio.AudioColumns.ALBUM,
					MediaStore.Audio.AudioColumns.ARTIST,
					MediaStore.Audio.AudioColumns.ALBUM_ID};
			 final Cursor cursor_genre = resolver.
					 query(
					uri,
					genre_projection,
					null,
					null,
					genre_sortOrder);
					if (cursor_genre != null) {
				  if (cursor_genre.moveToFirst()) {
				 do {
				 final Song_music genre_song = new Song_music();
				 final String   title = cursor_genre.getString(cursor_genre.getColumnIndex(MediaStore.Audio.Media.TITLE));
				 final String[] titleParts  = title.split("\\.");
				 String         file_name  = "";
				 if (titleParts.length > 0) {
				 file_name = titleParts[0];
				 }
				 genre_song.setData(cursor_genre.getString(cursor_genre.getColumnIndex(MediaStore.Audio.Media.DATA)));
				 genre_song.setId(cursor_genre.getInt(cursor_genre.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
				 genre_song.setAlbum(cursor_genre.getString(cursor_genre.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
				 genre_song.setArtist(cursor_genre.getString(cursor_genre.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
				 final Uri songUri = ContentUris.withAppendedId(
					 MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				  cursor_genre.getInt(cursor_genre.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
				 genre_song.setSongUri(songUri);
				 String genre_songLength = String.valueOf(AudioUtils.formatDuration(cursor_genre.getLong(cursor_genre.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION))));
				 String genre_path =cursor_genre.getString(cursor_genre.getColumnIndex(MediaStore.Audio.Media.DATA));
				 Long genre_duration = cursor_genre.getLong(cursor_genre.getColumnIndex(MediaStore.Audio.Media.DURATION));
				 if (genre_songLength.equals("00:00") || file_name == null || file_name.isEmpty()) {
				 try {
				 MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				 mmr.setDataSource(genre_path);
				 genre_duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				 genre_songLength = String.valueOf(AudioUtils.formatDuration(genre_duration.longValue()));
				 file_name = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
				 mmr.release();
				 } catch (Exception e) {
				 }
				 }
				  genre_song.setDuration(genre_songLength);
				 genre_song.setTitle(file_name);
				 final String cur_album_id = cursor_genre.getString(cursor_genre.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
				 Long         track_album_id;
				 if (cur_album_id != null && !cur_album_id.isEmpty()) {
				 track_album_id = Long.valueOf(cur_album_id);
				 } else {
				 track_album_id = 0L;
				 }
				 genre_song.setAlbumId(track_album_id);
				 if (genre_duration > minDuration) {
				 if (showAlbumArt_genre) {
					try {
					genre_song.setAlbumArt(AudioUtils.getAlbumArtPath(track_album_id));
				} catch (NumberFormatException e) {
						genre_song.setAlbumArt("");
				 }
				} else {
						genre_song.setAlbumArt("");
					 }
					 genre_detail.add(genre_song);
					 String genresize="var3::22222:::"+genre_detail.size();
				  }
					  } while (cursor_genre.moveToNext());
					 }
				cursor_genre.close();
				}
						String genresize="var3::var3111111:::"+genre_detail.size();
				 currentSongs = genre_detail;
				} else {
				 // Artist songs come from all audio in preference order, filtered by exact artist
				 // name. Unlike the album branch, the Song_music is built only after the duration
				 // check passes.
				 if (artistName != null && !artistName.isEmpty()) {
				final String                 artist_sortOrder   = sortingField + " " + sortingDirection;
				 final String                     artistName0       = artistName;
				final ArrayList<Song_music> artist_detail1     = new ArrayList<>();
				final ContentResolver        artist_resolver   = getActivity().getContentResolver();
				final Uri                    artist_urii        = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				final String[]               artist_projection  = new String[] {
						 MediaStore.Audio.Media.TITLE,
				   MediaStore.Audio.Media.DATA,
				  MediaStore.Audio.Media.DURATION,
				  MediaStore.Audio.AudioColumns._ID,
				  MediaStore.Audio.AudioColumns.ALBUM,
				  MediaStore.Audio.AudioColumns.ARTIST,
				  MediaStore.Audio.AudioColumns.ALBUM_ID};
				 final Cursor                                cursor_artist     = artist_resolver.
						query(
						artist_urii,
						artist_projection,
						null,
						null,
						artist_sortOrder);
				 if (cursor_artist != null) {
					if (cursor_artist.moveToFirst()) {
				do {
			   if ((cursor_artist.getString(cursor_artist.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)) != null) &&
				   (cursor_artist.getString(cursor_artist.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)).equals(artistName0))) {
				 String title = cursor_artist.getString(cursor_artist.getColumnIndex(MediaStore.Audio.Media.TITLE));
				 String[]       titleParts = title.split("\\.");
				 String path = cursor_artist.getString(cursor_artist.getColumnIndex(MediaStore.Audio.Media.DATA));
				 Long duration2 = cursor_artist.getLong(cursor_artist.getColumnIndex(MediaStore.Audio.Media.DURATION));
				 String durationSong = String.valueOf(AudioUtils.formatDuration(duration2.longValue()));
				 String fileName = "";
				 if (titleParts.length > 0)
				 fileName = titleParts[0];
				 if (durationSong.equals("00:00") || fileName == null || fileName.isEmpty()) {
				try {
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					mmr.setDataSource(path);
					duration2 = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					durationSong = String.valueOf(AudioUtils.formatDuration(duration2.longValue()));
					fileName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
					mmr.release();
				} catch (Exception e) {
					}
					}
						  if (duration2 > minDuration) {
					  final Song_music  artist_song   = new Song_music();
					  artist_song.setTitle(fileName);
					  artist_song.setData(path);
					  artist_song.setId(cursor_artist.getInt(cursor_artist.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
					  artist_song.setAlbum(cursor_artist.getString(cursor_artist.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
					  artist_song.setArtist(cursor_artist.getString(cursor_artist.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
					  Uri songUri = ContentUris.withAppendedId(
					  MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					  cursor_artist.getInt(cursor_artist.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
					  artist_song.setSongUri(songUri);
					  artist_song.setDuration(durationSong);
					  String artist_album_id = cursor_artist.getString(cursor_artist.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
					  Long     tr_album_id;
					  if (artist_album_id != null && !artist_album_id.isEmpty()) {
					tr_album_id = Long.valueOf(artist_album_id);
					} else {
						tr_album_id = 0L;
						}
				artist_song.setAlbumId(tr_album_id);
				if (showAlbumArt) {
					   try {
					 artist_song.setAlbumArt(AudioUtils.getAlbumArtPath(tr_album_id));
					} catch (NumberFormatException e1) {
						 artist_song.setAlbumArt("");
						 }
						} else {
					artist_song.setAlbumArt("");
					}
				 artist_detail1.add(artist_song);
				 }
				 }
				 } while (cursor_artist.moveToNext());
					}
				cursor_artist.close();
				}
					 currentSongs = artist_detail1;
				 } else {
				// Any playlist id other than -1 is handled here: -2 builds the recently added list
				// from all audio, and any other id reads that playlist's members.
				if (playlistId != -1) {
					if(playlistId==-2) {
				final ArrayList<Song_music> recent_add_songs      = new ArrayList<>();
				final ContentResolver   recent_addContentResolver = this.getActivity().getContentResolver();
				final Uri               recent_addaudioUri        = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				// The instance sort fields are overwritten with newest first and stay changed for
				// the rest of this instance.
				sortingField="date_added";
				sortingDirection="DESC";
				final String            recent_sortOrder  = sortingField + " " + sortingDirection;
				String[]                       projection_recent =new String[]{MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.AudioColumns._ID,
					MediaStore.Audio.AudioColumns.ALBUM,
					MediaStore.Audio.AudioColumns.ARTIST,
					MediaStore.Audio.AudioColumns.ALBUM_ID};

				final Cursor recent_addSongsCursor = recent_addContentResolver.
						query(recent_addaudioUri,
								projection_recent,
					null,
					  null,
							recent_sortOrder);
					if (recent_addSongsCursor != null) {
					if (recent_addSongsCursor.moveToFirst()) {
						do {
					final String   title = recent_addSongsCursor.getString(recent_addSongsCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					final String[] titleParts = title.split("\\.");
					final String pathRecent = recent_addSongsCursor.getString(recent_addSongsCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					Long duration_recent = recent_addSongsCursor.getLong(recent_addSongsCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
					String songLength = String.valueOf(AudioUtils.formatDuration(duration_recent.longValue()));
					String file_name = "";
					if (titleParts.length > 0) {
					file_name = titleParts[0];
					}
					if (songLength.equals("00:00") || file_name == null || file_name.isEmpty()) {
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					try {
					mmr.setDataSource(pathRecent);
					duration_recent = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					songLength = String.valueOf(AudioUtils.formatDuration(duration_recent.longValue()));
					file_name = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
					mmr.release();
					} catch (Exception e) {
					}
					}
					if (duration_recent > minDuration) {
					final Song_music recent_song = new Song_music();
					recent_song.setTitle(file_name);
					recent_song.setData(pathRecent);
					recent_song.setId(recent_addSongsCursor.getInt(recent_addSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
					recent_song.setAlbum(recent_addSongsCursor.getString(recent_addSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
					recent_song.setArtist(recent_addSongsCursor.getString(recent_addSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
					Uri songUri = ContentUris.withAppendedId(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					recent_addSongsCursor.getInt(recent_addSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
					recent_song.setSongUri(songUri);
					recent_song.setDuration(songLength);
					String recent_album_id = recent_addSongsCursor.getString(recent_addSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
					Long     rec_albumID;
					if (recent_album_id != null && !recent_album_id.isEmpty()) {
					rec_albumID = Long.valueOf(recent_album_id);
					} else {
					rec_albumID = 0L;
					}
					recent_song.setAlbumId(rec_albumID);
					if (showAlbumArt) {
					try {
					recent_song.setAlbumArt(AudioUtils.getAlbumArtPath(rec_albumID));
					} catch (NumberFormatException e1) {
					recent_song.setAlbumArt("");
					}
					} else {
					recent_song.setAlbumArt("");
					}
					recent_add_songs.add(recent_song);
					// The cap is checked after each add, so the list ends at 201 songs: the 201st
					// passing song makes the size exceed 200, and break leaves the loop, after
					// which the cursor is still closed.
					if(recent_add_songs.size()>200){
						break;
					}
					}
					} while (recent_addSongsCursor.moveToNext());
					}
					recent_addSongsCursor.close();
					}
					currentSongs=recent_add_songs;
					}
					else {
					String runN="listAllSongsByPlaylistId:::" + playlistId;
					ArrayList<Song_music> songlist_playlist = new ArrayList<>();
					ContentResolver       resolver_playlists = getActivity().getContentResolver();
					// Members are read from the playlist's member table with no sort order given.
					Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

					String[] projection = new String[]{MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.Media.DURATION,
						 MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ARTIST,
						 MediaStore.Audio.AudioColumns.ALBUM_ID, MediaStore.Audio.Playlists.Members.AUDIO_ID}; // array to return

							 Cursor cursor = resolver_playlists.query(uri, projection, null, null, null, null);
					if (cursor != null) {
					if (cursor.moveToFirst()) {
					do {
					Song_music song = new Song_music();
					String[]          split            = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)).split("\\.");
					String          fileName       = "";
					if (split.length > 0) {
					fileName = split[0];
					}
					song.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)));
					// In a playlist member row, _ID names the membership entry, so the song id and
					// content URI come from AUDIO_ID; the remove-from-playlist menu action passes
					// this id.
					song.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
					song.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
					song.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
					Uri songUri = ContentUris.withAppendedId(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
					song.setSongUri(songUri);
					String duration = String.valueOf(AudioUtils.formatDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION))));
					String songPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
					Long songDuration;
					songDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
					if (duration.equals("00:00") || fileName == null || fileName.isEmpty()) {
					try {
					MediaMetadataRetriever mmr2 = new MediaMetadataRetriever();
					mmr2.setDataSource(songPath);
					songDuration = Long.parseLong(mmr2.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					duration = String.valueOf(AudioUtils.formatDuration(songDuration.longValue()));
					fileName = mmr2.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
					mmr2.release();
					} catch (Exception e) {
					}
					}
					song.setDuration(duration);
					song.setTitle(fileName);
					    String songAlbumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
					    Long     songAlbum;
					if (songAlbumId != null && !songAlbumId.isEmpty()) {
					songAlbum = Long.valueOf(songAlbumId);
					} else {
						songAlbum = 0L;
						}
					song.setAlbumId(songAlbum);
					if (songDuration > minDuration) {
					if (showAlbumArt) {
					try {
					song.setAlbumArt(AudioUtils.getAlbumArtPath(songAlbum));
					} catch (NumberFormatException e1) {
					song.setAlbumArt("");
					}
					} else {
					song.setAlbumArt("");
					}

					// Each song is inserted at the front, so the list reverses the cursor order:
					// rows A, B, C become C, B, A.
					songlist_playlist.add(0, song);
					}
					} while (cursor.moveToNext());
					}
					cursor.close();
					}
							 currentSongs = songlist_playlist;
					}
			
					} else {
					// With no other source set, a folder path selects loadSongsFromFolder; with
					// none of them set, the list stays empty.
					if (folderPath != null && !folderPath.isEmpty()) {
				currentSongs = loadSongsFromFolder(folderPath);
			 }
			 }
			 }
			 }
			// The adapter is handed the chosen list; onResume later reads the adapter's songs back
			// into currentSongs.
			songAdapter.setSongs(currentSongs);
			// Opening a folder with a chosen song starts that song at once: the first song whose
			// path matches ignoring case is played from this list. This needs
			// Gapplication.musicService to be set already, since onStart, which binds, runs after
			// onCreateView; with no match nothing plays.
			if (folderPath != null && !folderPath.isEmpty() && selectedSongPath != null && !selectedSongPath.isEmpty() && Gapplication.musicService != null) {
				for(int j=0;j<currentSongs.size();j++) {
				 Song_music song=currentSongs.get(j);
					if(song.getData().equalsIgnoreCase(selectedSongPath))
					{
						// The service gets this list before playSong, so index j is read against
						// it.
						Gapplication.musicService.setSongs(currentSongs);
						Gapplication.musicService.playSong(j, MusicService.notificationId);
						songAdapter.setSelectedIndex(j);
						playButton.setVisibility(View.INVISIBLE);
						pauseButton.setVisibility(View.VISIBLE);
						break;
					}
				}

            }
		  nextButton=(ImageView) rootView.findViewById(R.id.btnNext);
		  // Next and previous only call the service when it is set; this view's highlight and
		  // buttons are not touched here.
		  nextButton.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 if (Gapplication.musicService != null) Gapplication.musicService.playNext();
		 }
		 });
		  previousButton=(ImageView) rootView.findViewById(R.id.btnPrevious);
		  listItemButton=(ImageView) rootView.findViewById(R.id.list_item);
		  listItemButton.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
		  // The list button sets Mp3PlayerFragment.playerVisible and shows the SongListFragment
		  // from the app.ui.songlist package as a dialog over this screen.
		  Mp3PlayerFragment.playerVisible =true;
		   app.ui.songlist.SongListFragment songListDialog = new app.ui.songlist.SongListFragment();
		  songListDialog.show(getFragmentManager(), songListDialog.getTag());
		  }
		  });


		  previousButton.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 if (Gapplication.musicService != null) {
		 Gapplication.musicService.playPrevious();
		 }
		 }
		 });
		 songList.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> adapterView, View view, int position, long Id) {
			 // With the mini player hidden, a row click opens the full player with the list, the
			 // position and play_now set, under request code 2, and nothing else in this listener
			 // runs.
			 if (!showMusicControl) {
				Intent i = new Intent(getActivity(), MusicPlayerActivity.class);
			i.putExtra("com.pelnotra.mp3player.audioplayer.current_songs", currentSongs);
			i.putExtra("com.pelnotra.mp3player.audioplayer.current_position", position);
			i.putExtra("com.pelnotra.mp3player.audioplayer.play_now", true);
			startActivityForResult(i, 2);
			 return;
		   }
			 if (Gapplication.musicService != null) {
				 // Another list screen may have handed the service its own list since.
				 Gapplication.musicService.setSongs(currentSongs);
				 Gapplication.musicService.playSong(position, MusicService.notificationId);
			 playButton.setVisibility(View.INVISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
			 }

					// Title, artist and highlight are updated even when no service is bound and
					// nothing plays.
					titleText.setText(currentSongs.get(position).getTitle());
			artistText.setText(currentSongs.get(position).getArtist());
			songAdapter.setSelectedIndex(position);
			songAdapter.notifyDataSetChanged();
			  }
		   });
		  fullScreenButton=(ImageView) rootView.findViewById(R.id.btnFullScreen);
		  // The full-screen button is hidden but still wired; tapping the title or artist text
		  // opens the full player the same way.
		  fullScreenButton.setVisibility(View.GONE);
		  titleText=(TextView) rootView.findViewById(R.id.titile);
			 artistText=(TextView) rootView.findViewById(R.id.titileartist);
			 fullScreenButton.setOnClickListener(
			new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
			 openNowPlaying();
			 }
			 }
			 );
			 titleText.setOnClickListener(
				new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
			 openNowPlaying();
			 }
			 }
			 );
			 artistText.setOnClickListener(
				new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
			 openNowPlaying();
			 }
			 }
			 );
		  startTimeText=(TextView) rootView.findViewById(R.id.txtStart);
		  endTimeText=(TextView) rootView.findViewById(R.id.txtEnd);
		  seekBar=(SeekBar) rootView.findViewById(R.id.seekBar);
			 // The host activity must be a PlayMusicActy_music or the cast throws; it applies its
			 // own background color before this view's theme is set.
			 final PlayMusicActy_music parentActivity   = (PlayMusicActy_music)getActivity();
			parentActivity.applyBackgroundColor();

			 // themeColor is read again from the same preference file and key as in onCreate. It
			 // then drives the background and the adapter's highlight, so it must parse with
			 // Color.parseColor.
			 final SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
			 themeColor = sharedPreferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));
		Float levelFloat = sharedPreferences.getFloat("com.pelnotra.mp3player.audioplayer.theme_color_seek_bar_color_level", 1.5f);
			 final  boolean enable_gradient_effect = sharedPreferences.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);
		// The gradient runs top to bottom through the theme color, two shades from
		// AudioUtils.shadeColor with factors 1.4 and 1.1, and back to the theme color.
		// setBackground exists only from API 16, so on older devices no background is set in
		// gradient mode.
		if (enable_gradient_effect) {
		final GradientDrawable gradientDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,new int[] {Color.parseColor(themeColor),
									AudioUtils.shadeColor(themeColor, 1.4),
									AudioUtils.shadeColor(themeColor, 1.1),
					Color.parseColor(themeColor)});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		mainLayout.setBackground(gradientDrawable);
		}
		} else {
		mainLayout.setBackgroundColor(Color.parseColor(themeColor));
		}
		// The seek bar track and thumb are tinted with the theme color shaded by the saved level,
		// 1.5 by default, only on API 21 and up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		seekBar.getProgressDrawable().setColorFilter(AudioUtils.shadeColor(themeColor, levelFloat.floatValue()), PorterDuff.Mode.SRC_ATOP);
		seekBar.getThumb().setColorFilter(AudioUtils.shadeColor(themeColor, levelFloat.floatValue()), PorterDuff.Mode.SRC_ATOP);
			}
			 songAdapter.setHighlightColor(themeColor);
			 songAdapter.notifyDataSetChanged();
			 // The control preference is read again and applied, overriding the visibility set
			 // from onCreate's value earlier in this method.
			 showMusicControl = sharedPreferences.getBoolean("com.pelnotra.mp3player.audioplayer.show_music_control", true);
		updateControlVisibility();
		seekBar.setOnSeekBarChangeListener(
			new SeekBar.OnSeekBarChangeListener() {
		 @Override
		 public void onStopTrackingTouch(SeekBar seekBar) {
		 }
		 @Override
		 public void onStartTrackingTouch(SeekBar seekBar) {
		 }
		 @Override
		 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		 // Only user drags seek. Progress set in code by updatePlaybackUi or onResume arrives with
		 // fromUser false, so it does not feed back into seekTo.
		 if (Gapplication.musicService != null && fromUser) { Gapplication.musicService.seekTo(progress);
		 }
		 }
		 }
		 );
		LayoutInflater inflater1=getActivity().getLayoutInflater();
			// The custom toast view is inflated once here and reused by both the shuffle and
			// repeat toasts, which only change its text.
			toastView=inflater1.inflate(R.layout.toasdfdt,
				(ViewGroup)rootView. findViewById(R.id.toast_layout_root));

		toastText=(TextView) toastView.findViewById(R.id.toastText);

		 shuffleButton=(ImageView) rootView.findViewById(R.id.btnShuffle);

		// The initial icons come from the is_shuffle and is_repeat preferences; after that, each
		// click shows the state that toggleShuffle or toggleRepeat returns. With no service bound,
		// the state counts as off: the off icon and text show and nothing is toggled.
		if(prefs.getBoolean("com.pelnotra.mp3player.audioplayer.is_shuffle", false)){
		shuffleButton.setImageResource(R.drawable.shuffle_color);
		} else {
		shuffleButton.setImageResource(R.drawable.btnshuffle);
			  }

			 shuffleButton.setOnClickListener(new View.OnClickListener() {
		  //shuffle tab to switch between modes
		  @Override
		  public void onClick(View v) {
		  String shuffleOffOn="Shuffle Off";
		  boolean shuffleState = false;
		  if (Gapplication.musicService != null) {
		   shuffleState = Gapplication.musicService.toggleShuffle();
		  }
		 if (shuffleState) {
		 shuffleButton.setImageResource(R.drawable.shuffle_color);
		  shuffleOffOn="Shuffle On";
		 } else {
		  shuffleButton.setImageResource(R.drawable.btnshuffle);

		  shuffleOffOn="Shuffle Off";
		 }

		 toastText.setText(shuffleOffOn);
		 // Each toast uses the application context and the shared custom view, centered
		 // vertically, with only the text set per click.
		 Toast toast = new Toast(getActivity().getApplicationContext());
		  toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		  toast.setDuration(Toast.LENGTH_SHORT);
		  toast.setView(toastView);
		  toast.show();

		  }
		  });
		  repeatButton=(ImageView) rootView.findViewById(R.id.btnRepeat);
		 if (prefs.getBoolean("com.pelnotra.mp3player.audioplayer.is_repeat", false)) {
		  repeatButton.setImageResource(R.drawable.repeat_olor);
		 }
		 else {
		  repeatButton.setImageResource(R.drawable.btnrepeat);
		 }
		   repeatButton.setOnClickListener(new View.OnClickListener() {
		  @Override
							public void onClick(View v) {
		  String RepeatOffOn="Repeat Off";
		   boolean repeatState = false;
		   if (Gapplication.musicService != null) {
		 repeatState = Gapplication.musicService.toggleRepeat();
		 }
		 if (repeatState) {
		  repeatButton.setImageResource(R.drawable.repeat_olor);
		   RepeatOffOn="Repeat On";
		  } else {
		 repeatButton.setImageResource(R.drawable.btnrepeat);
		  RepeatOffOn="Repeat Off";
		  }

        toastText.setText(RepeatOffOn);
		 Toast toast = new Toast(getActivity().getApplicationContext());
         toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
         toast.setDuration(Toast.LENGTH_SHORT);
         toast.setView(toastView);
         toast.show();

		 }
		 });
		 if (currentSongs == null) {
		 pauseButton.setVisibility(View.INVISIBLE);
		 playButton.setVisibility(View.INVISIBLE);
		 nextButton.setVisibility(View.INVISIBLE);
		 previousButton.setVisibility(View.INVISIBLE);
		 seekBar.setVisibility(View.INVISIBLE);
		 shuffleButton.setVisibility(View.INVISIBLE);
		 repeatButton.setVisibility(View.INVISIBLE);
		 startTimeText.setVisibility(View.INVISIBLE);
		 endTimeText.setVisibility(View.INVISIBLE);
		}
		 return rootView;
	 }
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setHasOptionsMenu(true);
		 // Every launch extra is read once here; a missing genre or playlist id becomes -1, which
		 // the loading code treats as unset.
		 albumName = getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.album_name");
		 getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.genre_name");
		 genreId = getActivity().getIntent().getLongExtra("com.pelnotra.mp3player.audioplayer.genre_id", -1);
		 artistName = getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.artist");
		 playlistId = getActivity().getIntent().getLongExtra("com.pelnotra.mp3player.audioplayer.playlist_id", -1);
		 getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.playlist_name");
		 folderPath = getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.folder_path");
		 selectedSongPath = getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.selected_song_path");
		 prefs = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		 // minDuration defaults to 15000 ms, and each equalizer band defaults to 50 percent, the
		 // midpoint of the device range. bandCount stays 0 until onCreateView builds an equalizer.
		 minDuration = prefs.getLong("com.pelnotra.mp3player.audioplayer.duration_filter", 15000);
		 showAlbumArt = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.album_art", true);
		 sortingField = prefs.getString("com.pelnotra.mp3player.audioplayer.sorting_option", "title");
		 sortingDirection = prefs.getString("com.pelnotra.mp3player.audioplayer.sorting_order", getResources().getString(R.string.default_sorting_order));
		 themeColor = prefs.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));
		 includeSubfolders = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.include_subfolder", false);
		 equalizerEnabled = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.is_equalizer", false);
		 bassBoostStrength = prefs.getInt("com.pelnotra.mp3player.audioplayer.bass_boost", 0);
		 showMusicControl = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.show_music_control", true);
		 band1Level=prefs.getInt("com.pelnotra.mp3player.audioplayer.band1", 50);
		 band2Level=prefs.getInt("com.pelnotra.mp3player.audioplayer.band2", 50);
		 band3Level=prefs.getInt("com.pelnotra.mp3player.audioplayer.band3", 50);
		 band4Level=prefs.getInt("com.pelnotra.mp3player.audioplayer.band4", 50);
		 band5Level=prefs.getInt("com.pelnotra.mp3player.audioplayer.band5", 50);
		 band6Level=prefs.getInt("com.pelnotra.mp3player.audioplayer.band6", 50);
		 band7Level=prefs.getInt("com.pelnotra.mp3player.audioplayer.band7", 50);
		 band8Level=prefs.getInt("com.pelnotra.mp3player.audioplayer.band8", 50);
		 bandCount=0;
	 } 
	 @Override
	 public void onClick(View v) { } 
	 public SharedPreferences prefs;
	 public long minDuration;
	public View toastView;
	public TextView toastText;
	 /**
	  * minBandLevel and maxBandLevel keep 0 and 100 until onCreateView reads the real range from
	  * an equalizer.
	  */
	 public int bandCount;public int minBandLevel=0;public int maxBandLevel=100;public int band1Level;
	public int band2Level;public int band3Level;public int band4Level;public int band5Level;
	public int band6Level;public int band7Level;public int band8Level;
	 public boolean showAlbumArt;public String sortingField,sortingDirection;
	 public SeekBar seekBar;public long playlistId;public String themeColor;
	 public long genreId;public String albumName;
	public String artistName;
	 public boolean equalizerEnabled;public int bassBoostStrength;
	 public boolean includeSubfolders;
	 public boolean showMusicControl;
	 /**
	  * equalizer and bassBoost are set only for a view created with the equalizer preference on,
	  * and onDestroyView releases them.
	  */
	 public Equalizer equalizer = null;

	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 if (Gapplication.musicService != null) {
	 Gapplication.musicService.playSong(position,MusicService.notificationId);
	 playButton.setVisibility(View.INVISIBLE);
	 pauseButton.setVisibility(View.VISIBLE);  }
	 songAdapter.setSelectedIndex(position);
	 }
	 /**
	  * Returns songs under fPath from all MediaStore audio, in the preference sort order. A path
	  * matches if it starts with fPath and "/". The title, fallback, album id and duration rules
	  * match the other sources.
	  */
	 public ArrayList loadSongsFromFolder(final String fPath) {
			final ArrayList<Song_music>     listOfSongs = new ArrayList<>();
			final ContentResolver           musicResolver   = this.getActivity().getContentResolver();
			final Uri                       audioUri        = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			// The sort string joins the preference field and direction, for example "title ASC";
			// all audio is queried and the folder is matched in code.
			final String                    sortOrder       = sortingField + " " + sortingDirection;
			final String[]                  projection      = { MediaStore.Audio.Media.TITLE,
			  MediaStore.Audio.Media.DATA,
			  MediaStore.Audio.Media.DURATION,
			  MediaStore.Audio.AudioColumns._ID,
			  MediaStore.Audio.AudioColumns.ALBUM,
			  MediaStore.Audio.AudioColumns.ARTIST,
			  MediaStore.Audio.AudioColumns.ALBUM_ID};
			final Cursor         musicCursor     = musicResolver.
				query(audioUri,
				  projection,
				  null,
				  null,
				  sortOrder);
			 if (musicCursor != null) {
			 if (musicCursor.moveToFirst()) {
			 do {
				final String title = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
			 final String[] titleParts    = title.split("\\.");

			 String eachDataPath = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			 // Rows with no stored path are skipped before the prefix test.
			 if (eachDataPath != null && !eachDataPath.isEmpty()) {
			 // The slash added to the prefix keeps sibling folders out: with fPath "/music",
			 // "/music2/a.mp3" does not match.
			 if (eachDataPath.startsWith(fPath + "/")) {
							   // The leading fPath is cut off and the rest is split on
							   // "/". With fPath "/music", "/music/a.mp3" gives ["", "a.mp3"] (2
							   // parts, a direct child), while "/music/x/a.mp3" gives 3 parts.
							   // Because && binds tighter than ||, 2 parts always pass and more
							   // only with includeSubfolders. fPath must not end with "/", or
							   // no path matches.
							   final String[] pathParts = eachDataPath.substring(fPath.length()).split("/");
							 // direct children only, unless subfolders are included
							 if (pathParts.length == 2 || includeSubfolders && pathParts.length >= 2) {
							Long duration = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
			 String songLength = String.valueOf(AudioUtils.formatDuration(duration.longValue()));
			 String fileName = "";
			 if (titleParts.length > 0) {
			 fileName = titleParts[0];
			 }
			 // If reading the file fails, the cursor's duration and first title part stay in
			 // place.
			 if (songLength.equals("00:00") || fileName == null || fileName.isEmpty()) {
			 MediaMetadataRetriever meta = new MediaMetadataRetriever();
							  try {
							 meta.setDataSource(eachDataPath);
								duration = Long.parseLong(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
									songLength = String.valueOf(AudioUtils.formatDuration(duration.longValue()));
							 fileName = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
							 meta.release();
							  } catch (Exception e) {
							  }
							 }
							
							 // With the default minDuration of 15000, a 12000 ms file in the
							 // folder is left out even though its path matches.
							 if (duration > minDuration) {
							 final Song_music singleAudio = new Song_music();
								singleAudio.setTitle(fileName);
								singleAudio.setData(eachDataPath);
								singleAudio.setId(musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
								singleAudio.setAlbum(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
								singleAudio.setArtist(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
								Uri songUri = ContentUris.withAppendedId(
										MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
										musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
								singleAudio.setSongUri(songUri);
								singleAudio.setDuration(songLength);
							 String cur_album_id = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
							 Long track_album_id;
							 if (cur_album_id != null && !cur_album_id.isEmpty()) {
							 track_album_id = Long.valueOf(cur_album_id);
							  } else {
						track_album_id = 0L;
							 }
								singleAudio.setAlbumId(track_album_id);
						   if (showAlbumArt) {
			   try {
				singleAudio.setAlbumArt(AudioUtils.getAlbumArtPath(track_album_id));
			 } catch (NumberFormatException e) {
					singleAudio.setAlbumArt("");
			 }
			} else {
					singleAudio.setAlbumArt("");
			}
					listOfSongs.add(singleAudio);
				  }
				  }
				  }
			  }
					} while (musicCursor.moveToNext());
					}
					musicCursor.close();
					}
				return listOfSongs;
	 }
	 public void updatePlaybackUi(Intent intent) {
		 // is_playing defaults to true when absent. Gapplication.musicService must be non-null
		 // here, since its position and duration are read directly; the buttons only swap when
		 // they show the opposite state.
		 boolean isPlaying = intent.getBooleanExtra("is_playing", true);
		 startTimeText.setText(AudioUtils.formatDuration(Gapplication.musicService.getCurrentPosition()));
		 endTimeText.setText(AudioUtils.formatDuration(Gapplication.musicService.getDuration()));
		 seekBar.setMax(Gapplication.musicService.getDuration());
		 seekBar.setProgress(Gapplication.musicService.getCurrentPosition());
		 if (isPlaying) {
		 if (playButton.getVisibility() == View.VISIBLE) {
		 pauseButton.setVisibility(View.VISIBLE);
		 playButton.setVisibility(View.INVISIBLE);
		 }
		 } else {

		 if (playButton.getVisibility() == View.INVISIBLE) {
		 pauseButton.setVisibility(View.INVISIBLE);
		 playButton.setVisibility(View.VISIBLE);
		 }}}
	 public ListView songList;public SwipeRefreshLayout swipeRefreshLayout;
	 /**
	  * Static: the menu listeners index it by position, and each new instance's onCreateView
	  * replaces it; onResume puts back the resumed screen's list.
	  */
	 public static ArrayList<Song_music> currentSongs;
	 public SongAdapter songAdapter;
	 public String folderPath;public Intent serviceIntent;
	 /**
	  * These flags record whether each receiver is registered, so onPause and onStop never
	  * unregister a receiver twice.
	  */
	 public boolean progressReceiverRegistered;
	 public boolean stateReceiverRegistered;
	 public String selectedSongPath;
	
}
