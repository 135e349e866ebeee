/*
 * Tests the queue sheet SongListFragment, with its RecyclerView of SongAdapter rows reordered
 * through SongTouchCallback. The first test opens the sheet from the Songs tab and checks that a
 * tap plays its row and a drag moves the highlight with the song. It also checks that taps and
 * Next follow the new order. The second reaches MusicPlayerActivity from the album list screen,
 * passing the intent through a Parcel, and checks that the sheet shows the service's own list. It
 * also checks that drags keep the service's index on the playing song and that a reshown sheet
 * keeps the order. Setup grants storage permissions and resets the static selection, and teardown
 * clears the static service.
 */
package app.ui.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.MusicPlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.PlayMusicActy_music;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.player.ui.Mp3PlayerFragment;
import testsupport.Songs;

/** The play queue sheet, opened from the Songs tab and from the now playing screen; a drag reorders it. */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueSheetTest {
    /**
     * Prefix joined to extra keys, as in X + "album_name".
     */
    static final String X = "com.pelnotra.mp3player.audioplayer.";
    private Application app;
    private MusicService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Songs.install();
        // Ten minutes each, so none ends while the host's clock runs on (showing a window moves it 30 s).
        Songs.add(app, "Charlie", "C Band", "Album", "Pop", 600000);
        Songs.add(app, "Alpha", "A Band", "Album", "Pop", 600000);
        Songs.add(app, "Bravo", "B Band", "Album", "Pop", 600000);
        Songs.add(app, "Jingle", "J Band", "Album", "Pop", 15000); // at the duration filter: left out
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = Songs.serveMusicService(app);
        // selectedPosition is static and would otherwise carry a highlight over from an earlier
        // test; -1 means no row.
        SongAdapter.selectedPosition = -1;
    }

    @After
    public void tearDown() {
        Gapplication.musicService = null;
    }

    private static void idle() {
        // Each call moves the clock half a second, so delayed tasks within that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Returns the first fragment of the given type, or null if there is none.
     */
    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    @Test
    public void songsTabOpensTheSheetAndARowTapPlaysIt() {
        Mp3PlayerActivity main = Robolectric.buildActivity(Mp3PlayerActivity.class,
                new Intent(app, Mp3PlayerActivity.class)).setup().get();
        idle();
        Mp3PlayerFragment songsTab = find(main.getSupportFragmentManager().getFragments(), Mp3PlayerFragment.class);
        // R.id.list_item on the Songs tab opens the sheet.
        songsTab.getView().findViewById(R.id.list_item).performClick();
        idle();
        SongListFragment sheet = find(main.getSupportFragmentManager().getFragments(), SongListFragment.class);
        assertNotNull(sheet);
        // Sorted by title, with Jingle left out and Charlie, added first, placed last.
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), Songs.titles(sheet.songs));

        RecyclerView rows = sheet.recyclerView;
        // Measuring and laying out make the RecyclerView create view holders; without them
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(1, service.getSongIndex());
        assertTrue(service.isPlaying());
        assertEquals("Bravo", service.songs.get(service.getSongIndex()).title);
        assertEquals(1, ((SongAdapter) rows.getAdapter()).getSelectedPosition());

        // A drag, through the sheet's own touch callback, reorders the rows; the highlight
        // stays on the tapped song.
        ItemTouchHelper.Callback callback = new SongTouchCallback((SongAdapter) rows.getAdapter());
        // Moving row 1 to row 2 swaps Bravo and Charlie in sheet.songs, and the selection goes
        // from 1 to 2 with Bravo.
        callback.onMove(rows, rows.findViewHolderForAdapterPosition(1), rows.findViewHolderForAdapterPosition(2));
        assertEquals(List.of("Alpha", "Charlie", "Bravo"), Songs.titles(sheet.songs));
        assertEquals(2, ((SongAdapter) rows.getAdapter()).getSelectedPosition());

        // After the drag a tapped row plays the song it shows, and Next the row below it.
        callback.clearView(rows, rows.findViewHolderForAdapterPosition(2));
        // Laying out again rebinds the holders to the new order, so row 1 now shows Charlie and
        // Next reaches Bravo in row 2.
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("Charlie", service.songs.get(service.getSongIndex()).title);
        service.playNext();
        assertEquals("Bravo", service.songs.get(service.getSongIndex()).title);
    }

    @Test
    public void openedFromTheNowPlayingScreenTheSheetIsTheQueueAndTheServiceFollowsADrag() {
        // The Songs tab behind holds one song more than the album's list screen.
        Songs.add(app, "Delta", "D Band", "Other", "Pop", 600000);
        // Built only so the Songs tab exists behind the album screen; the controller is not kept.
        Robolectric.buildActivity(Mp3PlayerActivity.class, new Intent(app, Mp3PlayerActivity.class)).setup();
        idle();
        // Song list screen of the album: a tapped song plays, its title opens the now playing screen.
        Intent intent = new Intent(app, PlayMusicActy_music.class).putExtra(X + "album_name", "Album");
        PlayMusicActy_music list = Robolectric.buildActivity(PlayMusicActy_music.class, intent).setup().get();
        idle();
        app.player.ui.SongListFragment songs = (app.player.ui.SongListFragment)
                list.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        songs.songList.performItemClick(null, 1, 0);
        idle();
        assertEquals(1, service.getSongIndex());
        // The service's titles right after the tap; the indexes below refer to this starting
        // order.
        List<String> queue = Songs.titles(service.songs);
        songs.getView().findViewById(R.id.titile).performClick();
        // As on a device, the screen gets its own copy of the list, through a parcel.
        Parcel parcel = Parcel.obtain();
        shadowOf(list).getNextStartedActivity().writeToParcel(parcel, 0);
        // The parcel is rewound before reading, or createFromParcel would start at the end of the
        // written data.
        parcel.setDataPosition(0);
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        idle();

        // Its list button opens the sheet on the service's own queue.
        player.findViewById(R.id.list_item).performClick();
        idle();
        SongListFragment sheet = find(player.getSupportFragmentManager().getFragments(), SongListFragment.class);
        // The sheet holds the service's list object itself, not the copy that came through the
        // parcel.
        assertSame(service.songs, sheet.songs);
        RecyclerView rows = sheet.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);

        // The playing song is dragged down, then another is dragged past it: the index follows it.
        ItemTouchHelper.Callback callback = new SongTouchCallback((SongAdapter) rows.getAdapter());
        // The playing song at index 1 moves to row 2, giving [q0, q2, q1], and the service's index
        // follows it to 2.
        callback.onMove(rows, rows.findViewHolderForAdapterPosition(1), rows.findViewHolderForAdapterPosition(2));
        assertEquals(List.of(queue.get(0), queue.get(2), queue.get(1)), Songs.titles(service.songs));
        assertEquals(2, service.getSongIndex());
        // The now playing screen names the song that plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s the screen's title shows queue.get(1), the song still playing.
        assertEquals(queue.get(1), ((TextView) player.findViewById(R.id.txtSongTitle)).getText().toString());
        // Moving row 0 to row 2 turns [q0, q2, q1] into [q2, q1, q0], so the playing q1 moves up
        // to index 1.
        callback.onMove(rows, rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(2));
        assertEquals(List.of(queue.get(2), queue.get(1), queue.get(0)), Songs.titles(service.songs));
        assertEquals(1, service.getSongIndex());

        // A tapped row plays the song it shows, from the queue.
        callback.clearView(rows, rows.findViewHolderForAdapterPosition(0));
        rows.layout(0, 0, 1080, 1920);
        // Row 2 now shows queue.get(0), and tapping it plays that song from the same shared list.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertSame(sheet.songs, service.songs);
        assertEquals(queue.get(0), service.songs.get(service.getSongIndex()).title);

        // The sheet shown again keeps the queue it shows.
        sheet.dismiss();
        idle();
        // Shown again on the player's manager, the sheet still lists the dragged order rather than
        // reloading it.
        sheet.show(player.getSupportFragmentManager(), null);
        idle();
        assertEquals(List.of(queue.get(2), queue.get(1), queue.get(0)), Songs.titles(sheet.songs));
    }
}
