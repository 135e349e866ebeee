/*
 * Lists the device's audio files from the media store and drives the shared MusicService, held in
 * Gapplication.musicService, through a mini player with play, pause, next, previous, seek, shuffle
 * and repeat. onCreate reads intent extras and preferences, onCreateView builds the views, the
 * equalizer and bass boost, loads the songs and wires the listeners, and onStart binds and starts
 * the service, whose connection callback hands it the current list. Between onResume and onPause
 * two broadcast receivers keep the times, seek bar, highlighted row and play/pause buttons in step
 * with the service. The songs list is both the adapter's data and the service queue, so the code
 * that filters, removes from or reloads it also calls setSongs. Row long-presses and MENU_REQUEST
 * messages open a popup whose choices SongLongClickListener or SongMenuHandler carry out by
 * reading this fragment's public fields.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.SongAdapter;
import app.ui.songlist.SongListFragment;

import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.MusicPlayerActivity;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

/**
 * Most fields are public because SongMenuHandler and SongLongClickListener reach straight into
 * songs, songAdapter, the play and pause buttons, playlistId and bodyColor. Views are assigned in
 * onCreateView, so methods that touch them need the view to exist.
 */
public class Mp3PlayerFragment extends SortOptionsFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * Message code for handler. arg1 carries the row position and obj the anchor view.
	 */
	private static final int MENU_REQUEST = 1;
	/**
	 * Request code for the player screen. onActivityResult also accepts it when it arrives as
	 * the result code.
	 */
	private static final int PLAYER_REQUEST = 2;

	/**
	 * Static and replaced in every onCreateView, so a MENU_REQUEST posted from anywhere reaches
	 * showSongMenu of the most recently created view.
	 */
	public static Handler handler = null;
	/**
	 * Static like handler and replaced the same way; it takes the play requests described inside
	 * its callback.
	 */
	public static Handler playHandler = null;

	/**
	 * Cleared by openPlayerActivity just before it launches the player screen.
	 */
	public static boolean launchPending = false;
	/**
	 * Set to false when the playlist button opens the SongListFragment sheet.
	 */
	public static boolean playerVisible = false;

	/**
	 * Playlist of the listed songs from the intent extra, or -1 when there is none; -1 makes the
	 * row menu offer add-to-playlist instead of remove-from-playlist, and the show-all button
	 * resets it to -1.
	 */
	public long playlistId;


    public SwipeRefreshLayout swipeRefresh;
	public ImageView shuffleButton;
	public TextView toastText;
	public ImageView repeatButton;
	public TextView startTimeText;
	public TextView endTimeText;
	  public TextView artistText;
	  public TextView titleText;

	/**
	 * Intent extras; when both are non-empty at view creation and the service already exists, the
	 * song whose path matches selectedSongPath, ignoring case, starts playing. The show-all button
	 * empties both.
	 */
	public String selectedSongPath = null;
	public String folderPath = null;

	/**
	 * Non-null once onStart has bound and started the service; it is both the run-once guard there
	 * and onDestroy's sign that there is a binding to release.
	 */
	public Intent serviceIntent = null;
	public ListView songList = null;
	public ImageView pauseButton = null;
	public ImageView playButton = null;
	public ImageView previousButton = null;
	public ImageView nextButton = null;
	public ImageView fullScreenButton = null;
	public ImageView playlistButton = null;
	public ImageView showAllButton;

    public SongAdapter songAdapter;
	public SeekBar seekBar = null;
	/**
	 * Adapter data and, through setSongs, the service queue, so a row position is passed to the
	 * service as a queue index.
	 */
	public ArrayList<Song_music> songs = null;

	/**
	 * Colour string given to Color.parseColor for the background, the seek bar tint, the edit
	 * dialog header and the adapter highlight.
	 */
	public String bodyColor;
	/**
	 * In milliseconds, the unit of the media store's duration column; loadSongs keeps a song only
	 * when its duration is strictly greater, so with the default 15000 a clip of exactly 15000 ms
	 * is left out.
	 */
	public long minDuration;

	public LinearLayout mainLayout;
	public LinearLayout playerControlLayout;

	/**
	 * When false, loadSongs gives every song an empty albumArt.
	 */
	public boolean showAlbumArt;
	/**
	 * Column name and direction are joined with a space into the media store query's sort clause,
	 * for example "title" and "DESC" give "title DESC".
	 */
	public String sortOption;
	public String sortOrder;

	/**
	 * Unregisters both receivers, unbinds the service and releases the effects, then stops the
	 * service and drops the shared instance unless consumeBackButtonPressed() returns true. Each
	 * flag is cleared only after its unregister succeeds, so a failed unregister is tried again on
	 * the next call.
	 */
	@Override
	public void onDestroy() {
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
		// Unbinds only when onStart actually bound; unbinding a connection that was never bound
		// throws IllegalArgumentException.
		if (serviceIntent != null) {
			getActivity().unbindService(serviceConnection);
		}
		if (equalizer != null) {
			equalizer.release();
		}
		if (bassBoost != null) {
			bassBoost.release();
		}
		// The cast requires getActivity() to return an Mp3PlayerActivity; anything else throws
		// ClassCastException.
		if(! ((Mp3PlayerActivity)getActivity()).consumeBackButtonPressed())
		{
			if(serviceIntent != null){
				getActivity().stopService(serviceIntent);
			}
			// Stopping playback, stopping the service and clearing the shared reference lets the
			// null checks elsewhere treat the service as gone.
			if(Gapplication.musicService!=null)
			{
				Gapplication.musicService.stopPlayback();
				Gapplication.musicService.stopSelf();
				Gapplication.musicService = null;
			}
		}
		super.onDestroy();
	}
	
	/**
	 * Same receiver cleanup as onDestroy(), but playback and the service keep running.
	 */
	@Override
	public void onPause() {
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
		super.onPause();
	}

	/**
	 * Registers both receivers on every call; the flags tell onDestroy() and onPause() there is something to
	 * unregister. It then resyncs the highlight, times, seek bar and play/pause buttons with the
	 * service.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(progressReceiver, new IntentFilter("com.pelnotra.mp3player.audioplayer.seekprogress"));
		progressReceiverRegistered = true;
		getActivity().registerReceiver(stateReceiver, new IntentFilter("com.pelnotra.mp3player.audioplayer.state"));
		stateReceiverRegistered = true;
		if(songAdapter != null && Gapplication.musicService != null)
		{
			// An existing highlight triggers the full resync. Otherwise the service index is taken
			// only when it fits the list and the service is not idle at index 0: index 0 while
			// playing is highlighted, index 0 while paused is left alone, so a fresh stopped
			// service doesn't mark the first row.
			if(songAdapter.selectedIndex >= 0)
			{
				songAdapter.selectedIndex = Gapplication.musicService.getSongIndex();
				songAdapter.notifyDataSetChanged();
				scrollToCurrentSong();
				startTimeText.setText(AudioUtils.formatDuration(Gapplication.musicService.getCurrentPosition()));
				endTimeText.setText(AudioUtils.formatDuration(Gapplication.musicService.getDuration()));
				seekBar.setMax(Gapplication.musicService.getDuration());
				seekBar.setProgress(Gapplication.musicService.getCurrentPosition());
				if(Gapplication.musicService.isPlaying())
				{
					// The buttons flip only when they disagree with the service, so a matching
					// state is left untouched.
					if(playButton.getVisibility() == View.VISIBLE)
					{
						pauseButton.setVisibility(View.VISIBLE);
						playButton.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					if(playButton.getVisibility() == View.INVISIBLE)
					{
						pauseButton.setVisibility(View.INVISIBLE);
						playButton.setVisibility(View.VISIBLE);
					}
				}
			}
			else if(songAdapter.getCount() > Gapplication.musicService.getSongIndex())
			{
				if(! ((Gapplication.musicService.getSongIndex() == 0) && (! Gapplication.musicService.isPlaying())))
					songAdapter.selectedIndex = Gapplication.musicService.getSongIndex();
			}
		}
	}

	/**
	 * Runs on every start but binds only once per fragment instance, with serviceIntent as the
	 * guard. BIND_AUTO_CREATE creates the service if needed and startService keeps it alive beyond
	 * the binding; startService can throw IllegalStateException when the app may not start a
	 * background service, and that is swallowed so the binding still stands.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (serviceIntent == null) {
			serviceIntent = new Intent(getActivity(), MusicService.class);
			getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			try{
				getActivity().startService(serviceIntent);
			} catch (IllegalStateException i) {
			}
		}
	}
	/**
	 * Read in onCreate and again in applyTheme; when false, row taps and play requests open the
	 * full player screen instead of playing here, and the control layouts are hidden.
	 */
	public boolean showMusicControl;
	/**
	 * Set by onResume right after registering and cleared only after a successful unregister, so
	 * onPause and onDestroy don't unregister a receiver twice.
	 */
	public boolean progressReceiverRegistered;
	public boolean stateReceiverRegistered;

	public RelativeLayout controlLayout;
	public View toastView;

	/**
	 * INVISIBLE rather than GONE keeps the controls' space in the layout. onCreateView calls it
	 * before applyTheme, so the first call uses the value onCreate read.
	 */
	public final void updateControlVisibility()
	{
		if(showMusicControl)
		{
			playerControlLayout.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.VISIBLE);
		}
		else {

			playerControlLayout.setVisibility(View.INVISIBLE);
			controlLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Queries every external audio row, with no selection, in the stored sort order, and turns
	 * each row into a Song_music. A row whose formatted duration is "00:00" or whose derived name
	 * is empty falls back to the file's own metadata, and only songs longer than minDuration are
	 * kept. The loop stops once the list holds more than 200 songs, so at most 201 are returned; a
	 * null or empty cursor gives an empty list.
	 */
	public ArrayList<Song_music> loadSongs() {
		ArrayList<Song_music> songList = new ArrayList<Song_music>();
		String selection = null;
		String[] projection = {
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
		};
		ContentResolver resolver = getActivity().getContentResolver();
		String sortOrder = sortOption + " " + this.sortOrder;
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection,
				selection, null,
				sortOrder);
		if(cursor != null)
		{
			if (cursor.moveToFirst()) {
				do {
					String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					// The title is cut at its first dot: "Intro.v2" gives "Intro". ".mp3" splits
					// into "" and "mp3", and "..." splits into an empty array, so both leave name
					// empty and trigger the metadata fallback.
					String []titleParts=title.split("\\.");

					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					Long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
					String time = String.valueOf(AudioUtils.formatDuration(duration.longValue()));
					String name =titleParts.length>0? titleParts[0]:"";

					// fall back to the file's own metadata when the media store has no usable title or duration
					if(time.equals("00:00") || name==null || name.isEmpty())
					{

						// Any failure here keeps the media store values, for example an unreadable
						// path or a missing duration that makes parseLong throw. If the file has
						// no title tag, name becomes null.
						MediaMetadataRetriever mmr = new MediaMetadataRetriever();
						try{
							mmr.setDataSource(path);
							duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

							time = String.valueOf(AudioUtils.formatDuration(duration.longValue()));
							name = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
						}
						catch (Exception e){

						}
						finally {
							try {
								mmr.release();
							} catch (Exception e) {
							}
						}
					}
					// Compared after unboxing. With minDuration 15000 a 12000 ms file is skipped,
					// and so is one whose duration stayed 0 because neither the media store nor
					// the metadata had it.
					if(duration > minDuration) {
						Song_music song = new Song_music();
						song.title = name;
						song.path = path;
						song.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
						song.album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
						song.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
						song.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
						song.duration = time;
						String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
						// A missing or empty album id becomes 0 instead of reaching parseLong.
						Long aId = (albumId == null || albumId.isEmpty()) ? 0L : Long.parseLong(albumId);
						song.setAlbumId(aId);
						if(showAlbumArt)
						{

							try{
								song.albumArt =AudioUtils.getAlbumArtPath( aId);
							}
							catch(NumberFormatException e)
							{
								song.albumArt = "";
							}
						}
						else {
						song.albumArt = "";
					}
						songList.add(song);
						// The break leaves the do/while, so the cursor is still closed below.
						if(songList.size() > 200) break;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return songList;
	}
	
	/**
	 * Hands the full list and the highlighted index to MusicPlayerActivity; the result returns to
	 * onActivityResult under PLAYER_REQUEST. Any RuntimeException while building or starting the
	 * intent is swallowed, and the tap then does nothing.
	 */
	public void openPlayerActivity() {
		launchPending = false;
		try {
			Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
			intent.putExtra("com.pelnotra.mp3player.audioplayer.current_songs", songs);
			intent.putExtra("com.pelnotra.mp3player.audioplayer.current_position", songAdapter.selectedIndex);
			startActivityForResult(intent, PLAYER_REQUEST);
		} catch (RuntimeException e) {
		}
	}
	
	/**
	 * Needs Gapplication.musicService. If the current song sits on the last visible row and
	 * another row follows, it smooth-scrolls one row further so the next song shows; if the song
	 * lies below the last visible row or at or above the first, it jumps there with setSelection.
	 * With rows 3 to 9 visible: index 9 scrolls to 10, index 12 jumps to 12, index 3 jumps to 3.
	 * selectedIndex is set without notifying the adapter.
	 */
	public void scrollToCurrentSong() {
		int last = songList.getLastVisiblePosition();
		int first = songList.getFirstVisiblePosition();
		if(last == Gapplication.musicService.getSongIndex() && songs.size() > last)
		{
			if((last + 1) < songs.size())
			{
				songList.smoothScrollToPosition(last + 1);
			}
		}
		if(Gapplication.musicService.getSongIndex() > last ||
				Gapplication.musicService.getSongIndex() <= first)  // only scroll if the current song is not on screen
		{
			songList.setSelection(Gapplication.musicService.getSongIndex());
		}
		songAdapter.selectedIndex = Gapplication.musicService.getSongIndex();
	}

	/**
	 * Re-reads the sort and album-art preferences, reloads the songs, builds a fresh adapter and
	 * pushes the new list to the service, which must be connected; onActivityResult checks that
	 * before calling. The toast reports the album-art setting on every call.
	 */
	public void refreshSongs() {
		sortOption = prefs.getString("com.pelnotra.mp3player.audioplayer.sorting_option", "title");
		sortOrder = prefs.getString("com.pelnotra.mp3player.audioplayer.sorting_order", getResources().getString(R.string.default_sorting_order));
		showAlbumArt = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.album_art", true);
		songs.clear();
		songs = loadSongs();
		songAdapter = new SongAdapter(getActivity(), songs, showAlbumArt, bodyColor);
		songList.setAdapter(songAdapter);
		songAdapter.notifyDataSetChanged();
		Gapplication.musicService.setSongs(songs);
		if(showAlbumArt){
			Toast.makeText(getContext(),"Show Album_music Image",Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(getContext(),"Hide Album_music Image",Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Reads the theme from the same preference file as prefs. With the gradient on, the background
	 * runs top to bottom through the body colour, that colour shaded by 1.4, then by 1.1, and
	 * back; below Jelly Bean no background is set in that case. The seek bar tint uses the stored
	 * shade level, default 1.5, on Lollipop and later only. Needs songAdapter, seekBar and both
	 * control layouts, so onCreateView calls it after finding the seek bar.
	 */
	public void applyTheme() {
		SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.preference_file_key),
				Context.MODE_PRIVATE);
		bodyColor = settings.getString("com.pelnotra.mp3player.audioplayer.theme_color_body",
				getResources().getString(R.string.default_body_color));
		float level = settings.getFloat("com.pelnotra.mp3player.audioplayer.theme_color_seek_bar_color_level", 1.5f);
		Boolean enableGradient = settings.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);

		if (enableGradient) {
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[]{Color.parseColor(bodyColor),
							AudioUtils.shadeColor(bodyColor, 1.4),
							AudioUtils.shadeColor(bodyColor, 1.1),
							Color.parseColor(bodyColor)});
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

				mainLayout.setBackground(gd);
			}


		} else {
			mainLayout.setBackgroundColor(Color.parseColor(bodyColor));
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			seekBar.getProgressDrawable().setColorFilter(AudioUtils.shadeColor(bodyColor,
					level), PorterDuff.Mode.SRC_ATOP);
			seekBar.getThumb().setColorFilter(AudioUtils.shadeColor(bodyColor,
					level), PorterDuff.Mode.SRC_ATOP);
		}
		songAdapter.highlightColor = bodyColor;
		songAdapter.notifyDataSetChanged();
		showMusicControl = settings.getBoolean("com.pelnotra.mp3player.audioplayer.show_music_control",true);
		updateControlVisibility();
	}
	
	/**
	 * Order matters here: the adapter is attached before loadSongs runs, the auto-play needs the
	 * loaded songs, and applyTheme waits until the seek bar is found. onStart runs after this
	 * method and binding completes asynchronously, so the service calls here only act when
	 * Gapplication.musicService is already set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {



		  View rootView = inflater.inflate(R.layout.fragment_mp3_player, container, false);
				mainLayout = (LinearLayout)rootView.findViewById(R.id.main_layout);

		playerControlLayout = (LinearLayout)rootView.findViewById(R.id.player_control_layout);
		controlLayout =  (RelativeLayout )rootView.findViewById(R.id.musicControlLayout);
		updateControlVisibility();


		// Session 0 attaches the equalizer to the global output mix; a device that can't create
		// one throws, equalizer stays null and no effect is applied.
		if (equalizerEnabled) {
			try {
				equalizer = new Equalizer(0, 0);
			} catch (RuntimeException e) {
			}
			if (equalizer != null) {
				equalizer.setEnabled(equalizerEnabled);
				bandCount = equalizer.getNumberOfBands();
				short[] bandRange = equalizer.getBandLevelRange();

				minBandLevel = bandRange[0];
				maxBandLevel = bandRange[1];
				try {
					// A device without bass boost throws here; bassBoost then stays null and only
					// the bands are applied.
					bassBoost = new BassBoost(0, 0);
				} catch (RuntimeException e) {
				}
				if (bassBoost != null) {
					// Enabled only for a strength above 0; the stored int is cast to short for
					// setStrength.
					bassBoost.setEnabled(bassBoostStrength > 0);
					try {
						bassBoost.setStrength((short) bassBoostStrength);
					} catch (UnsupportedOperationException e) {		// bassBoost probably isn't supported for this file
					}
				}

				// stored band levels are percentages of the equalizer's level range
				for (int currentBand = 0; currentBand < bandCount; currentBand++) {
					// With a level range of -1500 to 1500, a stored 50 gives -1500 + 3000 * 50 /
					// 100 = 0 and a stored 0 gives -1500. Bands past the eighth keep level 0 and
					// so get the minimum.
					int level = 0;
					if (currentBand == 0) {
						level = band1Level;
					} else if (currentBand == 1) {
						level = band2Level;
					} else if (currentBand == 2) {
						level = band3Level;
					} else if (currentBand == 3) {
						level = band4Level;
					} else if (currentBand == 4) {
						level = band5Level;
					} else if (currentBand == 5) {
						level = band6Level;
					} else if (currentBand == 6) {
						level = band7Level;
					} else if (currentBand == 7) {
						level = band8Level;
					}
					try {
						equalizer.setBandLevel((short) currentBand, (short) (minBandLevel + (maxBandLevel - minBandLevel) * level / 100));
					} catch (UnsupportedOperationException e) {		// equalizer probably isn't supported for this file
					}
				}
			}
		}
		
		songList = (ListView) rootView.findViewById(R.id.list_songs);
		// Must exist before anything posts MENU_REQUEST; returning false passes the message on to
		// the Handler's own handleMessage as well.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == MENU_REQUEST)
				{
					int pos = msg.arg1;
					View v = (View)msg.obj;
					showSongMenu(v, pos);
					msg.what = 0;
				}
				return false;
			}
		});
		// The Mp3PlayerFragment constructor makes the long-press show the popup through
		// SongLongClickListener's own menu handler rather than through showSongMenu.
		songList.setOnItemLongClickListener(new SongLongClickListener(this));
		
		pauseButton = (ImageView) rootView.findViewById(R.id.btnPause);
		playlistButton = (ImageView) rootView.findViewById(R.id.list_item);
		playlistButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				playerVisible = false;

				SongListFragment songListFrag=new SongListFragment();
				songListFrag.show(getFragmentManager(), songListFrag.getTag());
			}
		});
		pauseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The buttons flip even when no service is connected.
				pauseButton.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
				if(Gapplication.musicService!=null)
				{
					Gapplication.musicService.pause();
				}
				
			}
		});
		pauseButton.setVisibility(View.INVISIBLE);
		playButton = (ImageView) rootView.findViewById(R.id.btnPlay);
		playButton.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				pauseButton.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.INVISIBLE);
				if(Gapplication.musicService!=null)
				{
					Gapplication.musicService.play();
				}
				
			}
		});
		
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Only stops the spinner after 200 ms and resets the layout animation; the songs
				// are not reloaded.
				swipeRefresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefresh.setRefreshing(false);
						songList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(),
								R.anim.layout_afall_down));
					}
				}, 200);
			}
		});
		
		songs = new ArrayList<Song_music>();
		// The adapter first wraps an empty list; setSongs below points it at the loaded list.
		songAdapter = new SongAdapter(getActivity(), songs,showAlbumArt,bodyColor);
		songList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_afall_down));
		songList.setAdapter(songAdapter);
		songs = loadSongs();
		showAllButton = (ImageView) rootView.findViewById(R.id.btnShowAllSongs);
		showAllButton.setVisibility(View.INVISIBLE);
		showAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playlistId = -1;
				folderPath = "";
				selectedSongPath = "";
				showAllButton.setVisibility(View.INVISIBLE);
				songs = loadSongs();
				songAdapter = new SongAdapter(getActivity(), songs, showAlbumArt,bodyColor);
				songList.setAdapter(songAdapter);
				songAdapter.notifyDataSetChanged();
				Gapplication.musicService.setSongs(songs);
			}
		});
		songAdapter.setSongs(songs);
		// Plays a song chosen elsewhere: both extras must be non-empty and the service already
		// connected; the first case-insensitive path match plays and the loop stops.
		if(folderPath != null && ! folderPath.isEmpty())
		{
			if(selectedSongPath != null && ! selectedSongPath.isEmpty())
			{
				if(Gapplication.musicService != null)
				{
					for(int i = 0; i < songs.size(); i++)
					{
						if(songs.get(i).path.equalsIgnoreCase(selectedSongPath))
						{
							Gapplication.musicService.setSongs(songs);
							Gapplication.musicService.playSong(i, MusicService.notificationId);
							songAdapter.selectedIndex = i;
							playButton.setVisibility(View.INVISIBLE);
							pauseButton.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}
		}

		nextButton = (ImageView) rootView.findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Gapplication.musicService!=null)
				{
					// Only the sizes are compared, so the queue is resent after the list was
					// filtered, reloaded or shortened, but a different list of the same size is
					// not resent.
					if(songs.size() != Gapplication.musicService.getSongCount())
					{
						Gapplication.musicService.setSongs(songs);
					}

					Gapplication.musicService.playNext();
				}
			}
		});

		previousButton = (ImageView) rootView.findViewById(R.id.btnPrevious);
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Gapplication.musicService!=null) {

					if (songs.size() != Gapplication.musicService.getSongCount()) {
						Gapplication.musicService.setSongs(songs);

					}
					Gapplication.musicService.playPrevious();
				}
			}
		});
		
		playHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// what == 1 plays the index in arg1 of the tapped sheet's rows, sent in obj. With
				// the mini player hidden, the full player opens and plays the song; otherwise the
				// service plays it.
				if(msg.what == 1)
				{
					int pos = msg.arg1;
					ArrayList<Song_music> sheetSongs = (ArrayList<Song_music>) msg.obj;
					if(!showMusicControl)
					{
						Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
						intent.putExtra("com.pelnotra.mp3player.audioplayer.current_songs", sheetSongs);
						intent.putExtra("com.pelnotra.mp3player.audioplayer.current_position", pos);
						intent.putExtra("com.pelnotra.mp3player.audioplayer.play_now", true);
						startActivityForResult(intent, PLAYER_REQUEST);
					}
					else if(Gapplication.musicService != null)
					{
						// The rows become the queue, so Next plays the row below and a later drag
						// of these rows moves the queue with them.
						if(sheetSongs != Gapplication.musicService.songs)
						{
							Gapplication.musicService.setSongs(sheetSongs);
						}
						Gapplication.musicService.playSong(pos, MusicService.notificationId);
						playButton.setVisibility(View.INVISIBLE);
						pauseButton.setVisibility(View.VISIBLE);
						titleText.setText(sheetSongs.get(pos).title);
						artistText.setText(sheetSongs.get(pos).artist);

					}
					// The highlight moves in both branches, even when no service was connected.
					songAdapter.selectedIndex = pos;
					songAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
		
		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!showMusicControl) {
					Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
					intent.putExtra("com.pelnotra.mp3player.audioplayer.current_songs", songs);
					intent.putExtra("com.pelnotra.mp3player.audioplayer.current_position", position);
					intent.putExtra("com.pelnotra.mp3player.audioplayer.play_now", true);
				startActivityForResult(intent, PLAYER_REQUEST);
				}
				else {
					// Same size check as the next button before the tapped position plays.
					if (Gapplication.musicService != null) {
						if (songs.size() != Gapplication.musicService.getSongCount()) {
							Gapplication.musicService.setSongs(songs);

						}
						Gapplication.musicService.playSong(position, MusicService.notificationId);
						playButton.setVisibility(View.INVISIBLE);
						pauseButton.setVisibility(View.VISIBLE);


					}
					// Title and artist update even when no service is connected.
					titleText.setText(songs.get(position).title);
					artistText.setText(songs.get(position).artist);

					songAdapter.selectedIndex = position;
					songAdapter.notifyDataSetChanged();
				}
			}
		});
		fullScreenButton = (ImageView) rootView.findViewById(R.id.btnFullScreen);
		// Hidden with GONE, which leaves the title and artist texts as the visible ways to open
		// the full player.
		fullScreenButton.setVisibility(View.GONE);
		titleText =(TextView) rootView.findViewById(R.id.titile);
		artistText =(TextView) rootView.findViewById(R.id.titileartist);



		fullScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlayerActivity();
			}
		});

		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlayerActivity();
			}
		});
		artistText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlayerActivity();
			}
		});
		startTimeText = (TextView) rootView.findViewById(R.id.txtStart);
		endTimeText = (TextView) rootView.findViewById(R.id.txtEnd);
		seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
		// Placed after seekBar is found because applyTheme tints it.
		applyTheme();
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek; progress set by handleProgressBroadcast arrives
				// with fromUser false and so doesn't seek back.
				if(Gapplication.musicService != null) {
					if(fromUser)
					{
						Gapplication.musicService.seekTo(progress);
					}
				}
			}
		});
		LayoutInflater inflater1 = getActivity().getLayoutInflater();
		 // One toast view is inflated here and reused by both the shuffle and repeat toasts, with
		 // toastText changed each time.
		 toastView = inflater1.inflate(R.layout.toasdfdt,(ViewGroup)rootView.findViewById(R.id.toast_layout_root));
    	toastText=(TextView)toastView.findViewById(R.id.toastText);
		shuffleButton = (ImageView) rootView.findViewById(R.id.btnShuffle);
		// The starting icon follows the stored preference; after a tap it follows what
		// toggleShuffle returns, and with no service it shows off.
		boolean shuffle = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.is_shuffle", false);
		if(shuffle) shuffleButton.setImageResource(R.drawable.shuffle_color);
		else        shuffleButton.setImageResource(R.drawable.btnshuffle);
		shuffleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isShuffle=false;
				if(Gapplication.musicService!=null)
				{
					isShuffle = Gapplication.musicService.toggleShuffle();
				}

				String s = "turnShuffleOnOff::::"+isShuffle;
				String toast="";
				if(isShuffle)
				{
					shuffleButton.setImageResource(R.drawable.shuffle_color);
					toast="Shuffle On";
				}
				else
				{
					shuffleButton.setImageResource(R.drawable.btnshuffle);
					toast="Shuffle Off";
				}
				toastText.setText(toast);
				Toast toast1 = new Toast(getActivity().getApplicationContext());
				toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast1.setDuration(Toast.LENGTH_SHORT);
				toast1.setView(toastView);
				toast1.show();
			}
		});
		repeatButton = (ImageView) rootView.findViewById(R.id.btnRepeat);
		boolean repeat = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.is_repeat", false);
		if(repeat) repeatButton.setImageResource(R.drawable.repeat_olor);
		else       repeatButton.setImageResource(R.drawable.btnrepeat);
		repeatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean repeat=false;
				if(Gapplication.musicService!=null)
				{
					repeat=Gapplication.musicService.toggleRepeat();
				}


				String toast="";
				if(repeat)
				{
					repeatButton.setImageResource(R.drawable.repeat_olor);
					toast="Repeat On";
				}
				else {

					repeatButton.setImageResource(R.drawable.btnrepeat);
					toast="Repeat Off";
				}
				toastText.setText(toast);
				Toast toast1 = new Toast(getActivity().getApplicationContext());
				toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast1.setDuration(Toast.LENGTH_SHORT);
				toast1.setView(toastView);
				toast1.show();
			}
		});


		if(songs == null)
		{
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


	/**
	 * Reloads only when the list's row count differs from the service queue length. The shuffle
	 * and repeat icons are then re-read from preferences so they follow whatever is stored there
	 * now.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == PLAYER_REQUEST)
		{
			if(Gapplication.musicService != null && songList != null)
			{
				if(songList.getCount() != Gapplication.musicService.getSongCount())
				{
					refreshSongs();
				}
			}
		}
		if(requestCode == PLAYER_REQUEST || resultCode == PLAYER_REQUEST) {
			boolean shuffle = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.is_shuffle", false);
			if (shuffle)
				shuffleButton.setImageResource(R.drawable.shuffle_color);
			else
				shuffleButton.setImageResource(R.drawable.btnshuffle);
			boolean repeat = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.is_repeat", false);
			if (repeat)
				repeatButton.setImageResource(R.drawable.repeat_olor);
			else
				repeatButton.setImageResource(R.drawable.btnrepeat);
		}
	}

	/**
	 * Must run before onCreateView, which reads prefs, showMusicControl, the band levels and the
	 * extras set here. Band levels default to 50, the middle of the equalizer range, and bandCount
	 * stays 0 until onCreateView queries the equalizer.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String albumName = getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.album_name");
		String genreName = getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.genre_name");
		long genreId = getActivity().getIntent().getLongExtra("com.pelnotra.mp3player.audioplayer.genre_id", -1);
		String artistName = getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.artist");
		playlistId = getActivity().getIntent().getLongExtra("com.pelnotra.mp3player.audioplayer.playlist_id", -1);
		String playlistName = getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.playlist_name");
		folderPath = getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.folder_path");
		selectedSongPath = getActivity().getIntent().getStringExtra("com.pelnotra.mp3player.audioplayer.selected_song_path");
		prefs = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		minDuration = prefs.getLong("com.pelnotra.mp3player.audioplayer.duration_filter", 15000L);
		showAlbumArt = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.album_art", true);
		sortOption = prefs.getString("com.pelnotra.mp3player.audioplayer.sorting_option", "title");
		sortOrder = prefs.getString("com.pelnotra.mp3player.audioplayer.sorting_order", getResources().getString(R.string.default_sorting_order));
		bodyColor = prefs.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));
		boolean includeSubfolder = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.include_subfolder", false);
		equalizerEnabled = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.is_equalizer", false);
		bassBoostStrength = prefs.getInt("com.pelnotra.mp3player.audioplayer.bass_boost", 0);
		showMusicControl = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.show_music_control",true);
		band1Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band1", 50);
		band2Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band2", 50);
		band3Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band3", 50);
		band4Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band4", 50);
		band5Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band5", 50);
		band6Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band6", 50);
		band7Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band7", 50);
		band8Level = prefs.getInt("com.pelnotra.mp3player.audioplayer.band8", 50);
		bandCount = 0;
	}

	/**
	 * Plays the position against whatever queue the service holds, without resending songs, and
	 * doesn't notify the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(Gapplication.musicService != null)
		{
			Gapplication.musicService.playSong(position, MusicService.notificationId);
			playButton.setVisibility(View.INVISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
		}
		songAdapter.selectedIndex = position;
	}

	
	/**
	 * Position and duration come from the service rather than the intent, so the service must be
	 * connected. A missing is_playing counts as true. The max is reset on every broadcast, so a
	 * change of track is followed.
	 */
	public void handleProgressBroadcast(Intent intent){
    	boolean isPlaying = intent.getBooleanExtra("is_playing", true);
		startTimeText.setText(AudioUtils.formatDuration(Gapplication.musicService.getCurrentPosition()));
		endTimeText.setText(AudioUtils.formatDuration(Gapplication.musicService.getDuration()));
		seekBar.setMax(Gapplication.musicService.getDuration());
		seekBar.setProgress(Gapplication.musicService.getCurrentPosition());
		if(isPlaying)
		{
			if(playButton.getVisibility() == View.VISIBLE)
			{
				pauseButton.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			if(playButton.getVisibility() == View.INVISIBLE)
			{
				pauseButton.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
			}
		}
    }
	
	public BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	handleProgressBroadcast(intent);
        }
    };
	public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// show_playing true means playback stopped and the play button shows; a missing extra
        	// counts as true.
        	boolean showPlayButton = intent.getBooleanExtra("show_playing", true);
        	songList.setItemChecked(Gapplication.musicService.getSongIndex(), true);
        	if(showPlayButton)
        	{
				pauseButton.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
        	}
        	else
        	{
				pauseButton.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.INVISIBLE);
        	}
        	scrollToCurrentSong();
        }
    };
	
	/**
	 * playlistId -1 means the list isn't a playlist, so add-to-playlist stays and
	 * remove-from-playlist goes; any other value does the reverse. The chosen item goes to
	 * SongMenuHandler with this row position.
	 */
	public void showSongMenu(View v, final int position) {
		PopupMenu popup = new PopupMenu(getContext(), v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_list_options, popup.getMenu());

		String s = "playlistId::11111:::" + playlistId;

		if (playlistId != -1)
		{

			popup.getMenu().removeItem(R.id.action_add_to_playlist);
		}
		else {
			popup.getMenu().removeItem(R.id.action_remove_from_playlist);
		}
		popup.setOnMenuItemClickListener(new SongMenuHandler(this, position));
		popup.show();
	}
	@Override
	public void onClick(View view) {

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case R.id.action_album:
				((Mp3PlayerActivity) getActivity()).refreshFragments();

				return true;
			case R.id.action_search:
				LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
				View mView = layoutInflaterAndroid.inflate(R.layout.prompts, null);
				TextView promptTitle = (TextView) mView.findViewById(R.id.textView);
				promptTitle.setText("Search Songs");
				final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
				alertDialogBuilderUserInput.setView(mView);

				EditText userInputDialogEditText = (EditText) mView.findViewById(R.id.userInput);

				alertDialogBuilderUserInput.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogBox, int id) {
						// Filters the list in place, keeping songs whose title contains the typed
						// text ignoring case; null entries and null titles stay. Walking backwards
						// means a removal never shifts an index not yet visited. Example: "Rain",
						// "Sun", "Rainbow" with "rain" leaves "Rain" and "Rainbow". The show-all
						// button reloads the full list.
						for(int i = songs.size()-1 ;i >=0 ;i--){
							if(songs.get(i)!=null && songs.get(i).title!=null && userInputDialogEditText.getText()!=null && ! songs.get(i).title.toLowerCase().contains(String.valueOf(userInputDialogEditText.getText()).toLowerCase()))
							{
								songs.remove(i);
							}
						}
						songAdapter.notifyDataSetChanged();
						Gapplication.musicService.setSongs(songs);
						showAllButton.setVisibility(View.VISIBLE);

					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogBox, int id) {
						dialogBox.cancel();
					}
				});
				AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
				alertDialogAndroid.show();
				return true;
			// All six sort items only ask the activity to rebuild its first fragment.
			case R.id.sortTitle:
				((Mp3PlayerActivity)getActivity()).refreshFirstFragment();
				return true;
			case R.id.sortArtist:
				((Mp3PlayerActivity)getActivity()).refreshFirstFragment();
				return true;
			case R.id.sortAlbum:
				((Mp3PlayerActivity)getActivity()).refreshFirstFragment();
				return true;
			case R.id.sortYear:
				((Mp3PlayerActivity)getActivity()).refreshFirstFragment();
				return true;
			case R.id.sortDateAdded:
				((Mp3PlayerActivity)getActivity()).refreshFirstFragment();
				return true;
			case R.id.sortDuration:
				((Mp3PlayerActivity)getActivity()).refreshFirstFragment();
				return true;

		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * A connection stores the service globally and gives it the current songs; a disconnect leaves
	 * Gapplication.musicService set.
	 */
	public ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Gapplication.musicService = ((MusicService.MusicBinder)service).getService();
			Gapplication.musicService.setSongs(songs);
		}
	};
	
	/**
	 * Number of bands the device's equalizer reports; 0 until onCreateView creates the equalizer.
	 */
	public int bandCount;
	public Equalizer equalizer = null;
	/**
	 * Defaults used until onCreateView replaces them with the equalizer's own level range.
	 */
	public int maxBandLevel = 100;
	public int minBandLevel = 0;
	/**
	 * Stored percentages of the band level range for the first eight bands.
	 */
	public int band1Level;
	public int band2Level;
	public int band3Level;
	public int band4Level;
	public int band5Level;
	public int band6Level;
	public int band7Level;
	public int band8Level;
	public boolean equalizerEnabled;
	public BassBoost bassBoost = null;
	/**
	 * Stored bass boost strength; 0 leaves bass boost disabled.
	 */
	public int bassBoostStrength;
}
