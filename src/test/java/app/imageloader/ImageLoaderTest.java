/*
 * Drives ImageLoader through displayImage with a Robolectric context. The view gets the
 * placeholder at once, the load runs on the loader's executor, and finish waits for it and runs
 * what it posted to the main looper before the checks. The cases are a file already in the file
 * cache, album art found through the media store, and an album with no art.
 */
package app.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import testsupport.Songs;

/** Art comes from the file cache, sampled down, or else from the media store, with the placeholder shown meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * shutdown lets queued loads complete but accepts no new ones, so the loader cannot be used
     * afterwards; the wait is capped at ten seconds.
     */
    private void finish(ImageLoader loader) throws Exception {
        loader.executorService.shutdown();
        loader.executorService.awaitTermination(10, TimeUnit.SECONDS);
        // Idling runs the view updates posted from the worker thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cachedFileIsDecodedSampledIntoTheView() throws Exception {
        ImageLoader loader = new ImageLoader(ctx);
        String url = "content://media/external/audio/albumart/7";
        // Writes straight to the file cache's own path for url, so the loader finds the image
        // without going to the media store.
        try (FileOutputStream out = new FileOutputStream(loader.fileCache.getCacheFile(url))) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(ctx);
        loader.displayImage(url, view);
        // The placeholder is already showing before any load has run.
        assertEquals(R.drawable.default_album_art, shadowOf(view.getDrawable()).getCreatedFromResId());

        finish(loader);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // 300 -> 150 -> 75: sample size 4.
        assertEquals(75, shown.getWidth());
        // The same instance: the decoded bitmap was stored in the memory cache as well.
        assertTrue(shown == loader.memoryCache.get(url));
    }

    @Test
    public void missingArtLeavesThePlaceholder() throws Exception {
        Songs.install();
        ImageLoader loader = new ImageLoader(ctx);
        ImageView view = new ImageView(ctx);
        // Album 99 has no art row, so the load ends without an image.
        loader.displayImage("content://media/external/audio/albumart/99", view);
        finish(loader);
        assertEquals(R.drawable.default_album_art, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mediaStoreArtIsDecodedIntoTheView() throws Exception {
        Songs.install();
        File png = new File(ctx.getFilesDir(), "art.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues art = new ContentValues();
        art.put("album_id", 5);
        art.put("_data", png.getPath());
        // Registers an art row for album 5 whose _data points at the PNG just written.
        ctx.getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"), art);

        ImageLoader loader = new ImageLoader(ctx);
        ImageView view = new ImageView(ctx);
        loader.displayImage("content://media/external/audio/albumart/5", view);
        finish(loader);
        // Media store art 480 pixels wide arrives at full width, unlike the sampled file cache
        // case.
        assertEquals(480, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
