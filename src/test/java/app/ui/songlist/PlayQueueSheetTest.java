package app.ui.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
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
import java.util.ArrayList;
import java.util.List;

import app.player.ui.Mp3PlayerFragment;
import testsupport.Songs;

/** J8: the play queue sheet, opened from the Songs tab, and its move/remove rules. */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueSheetTest {
    private Application app;
    private MusicService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Songs.install();
        Songs.add(app, "Charlie", "C Band", "Album", "Pop", 60000);
        Songs.add(app, "Alpha", "A Band", "Album", "Pop", 60000);
        Songs.add(app, "Bravo", "B Band", "Album", "Pop", 60000);
        Songs.add(app, "Jingle", "J Band", "Album", "Pop", 15000); // at the duration filter: left out
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = Songs.serveMusicService(app);
        SongAdapter.selectedPosition = -1;
    }

    @After
    public void tearDown() {
        Gapplication.musicService = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static List<String> titles(List<Song_music> songs) {
        List<String> t = new ArrayList<>();
        for (Song_music s : songs) t.add(s.title);
        return t;
    }

    @Test
    public void songsTabOpensTheSheetAndARowTapPlaysIt() {
        Mp3PlayerActivity main = Robolectric.buildActivity(Mp3PlayerActivity.class,
                new Intent(app, Mp3PlayerActivity.class)).setup().get();
        idle();
        Mp3PlayerFragment songsTab = find(main.getSupportFragmentManager().getFragments(), Mp3PlayerFragment.class);
        songsTab.getView().findViewById(R.id.list_item).performClick();
        idle();
        SongListFragment sheet = find(main.getSupportFragmentManager().getFragments(), SongListFragment.class);
        assertNotNull(sheet);
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), titles(sheet.songs));

        RecyclerView rows = sheet.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(1, service.getSongIndex());
        assertTrue(service.isPlaying());
        assertEquals("Bravo", service.songs.get(service.getSongIndex()).title);
        assertEquals(1, ((SongAdapter) rows.getAdapter()).getSelectedPosition());

        // A swipe takes the row out of the sheet.
        ItemTouchHelper.Callback callback = new SongTouchCallback((SongAdapter) rows.getAdapter());
        callback.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        assertEquals(List.of("Bravo", "Charlie"), titles(sheet.songs));
        assertEquals(0, ((SongAdapter) rows.getAdapter()).getSelectedPosition());
    }

    @Test
    public void movesAndRemovalsInTheQueueKeepThePlayingSong() {
        ArrayList<Song_music> queue = new ArrayList<>();
        for (String t : new String[]{"A", "B", "C", "D"}) {
            Song_music s = new Song_music();
            s.title = t;
            queue.add(s);
        }
        service.setSongs(queue);
        service.songIndex = 1;
        Gapplication.musicService = service;
        SongAdapter adapter = new SongAdapter(null, queue, "#3F51B5");

        adapter.onItemMove(1, 3);            // the playing song moves down
        assertEquals(List.of("A", "C", "D", "B"), titles(queue));
        assertEquals(3, service.songIndex);
        adapter.onItemMove(0, 2);            // others move past it: it stays put
        adapter.onItemMove(3, 0);
        assertEquals(List.of("B", "C", "D", "A"), titles(queue));
        assertEquals(0, service.songIndex);
        adapter.onItemMove(2, 1);            // no change for it
        assertEquals(0, service.songIndex);

        adapter.onItemDismiss(3);            // a song behind it
        assertEquals(0, service.songIndex);
        service.songIndex = 2;               // now "C" plays
        adapter.onItemDismiss(0);            // a song before it
        assertEquals(List.of("D", "C"), titles(queue));
        assertEquals(1, service.songIndex);
        adapter.onItemDismiss(1);            // the playing song itself: the index stays
        assertEquals(1, service.songIndex);

        // A list that is not the service's queue leaves its index alone.
        ArrayList<Song_music> other = new ArrayList<>(queue);
        other.add(new Song_music());
        new SongAdapter(null, other, "#3F51B5").onItemMove(0, 1);
        assertEquals(1, service.songIndex);
    }
}
