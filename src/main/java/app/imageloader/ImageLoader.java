/*
 * Loads bitmaps for image views off the UI thread and shows them back on it. displayImage records
 * which URL each view last asked for. It serves a memory-cache hit at once, and otherwise shows a
 * default picture and submits a PhotoLoader to a pool of five threads. The loader decodes through
 * getBitmap, stores the result in the memory cache and posts a BitmapDisplayer to the handler.
 * isImageViewReused is checked before and after the decode and again on the UI side, so a view
 * recycled for another URL gets no stale picture.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    public MemoryCache memoryCache = new MemoryCache();
    public FileCache fileCache;
    /**
     * Weak keys let the map drop views that are otherwise unreachable; it is synchronized because
     * worker threads read it while the UI thread writes it.
     */
    public Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    public ExecutorService executorService;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this loader, so
     * construct it on the UI thread for displayers to run there.
     */
    public Handler handler = new Handler();
    public Context context;

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
        executorService = Executors.newFixedThreadPool(5);
        this.context = context;
    }

    public void displayImage(String url, ImageView imageView) {
        // Recorded before the cache lookup so any load already queued for this view with an older
        // URL sees the change and drops its result.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else {
            queuePhoto(url, imageView);

            try {
                imageView.setImageResource(R.drawable.default_album_art);
            } catch (OutOfMemoryError ex) {
            }
        }
    }

    private void queuePhoto(String url, ImageView imageView) {
        PhotoToLoad p = new PhotoToLoad(url, imageView);
        executorService.submit(new PhotoLoader(p));
    }

    public Bitmap getBitmap(String url) {
        Bitmap decodedByFileCache = null;

        File f = fileCache.getCacheFile(url);

        // decode image size
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();

            // Halves both sides while each half stays at least 70 pixels; for example 500x300 goes
            // to 250x150, then 125x75, then stops because 62 is below 70, leaving scale 4.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < 70 || height_tmp / 2 < 70)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(f);
            decodedByFileCache = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing cache file or a failed decode leaves the result null, so the URL is next tried
        // as a content URI and decoded at full size.
        if (null != decodedByFileCache) {
            return decodedByFileCache;
        } else {
            Bitmap decodeByContentResolver = null;
            try {
                ParcelFileDescriptor parcelFileDescriptor =
                        context.getContentResolver().openFileDescriptor(Uri.parse(url), "r");
                if (null != parcelFileDescriptor) {
                    decodeByContentResolver = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                    parcelFileDescriptor.close();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
                // On running out of memory the memory cache is emptied to free space, and null is
                // returned like any other failure.
                if (ex instanceof OutOfMemoryError) {
                    memoryCache.clear();
                }
                return null;
            }
            return decodeByContentResolver;
        }
    }

    // Task for the queue
    public class PhotoToLoad {
        public String url;
        public ImageView imageView;

        public PhotoToLoad(String u, ImageView i) {
            url = u;
            imageView = i;
        }
    }

    public class PhotoLoader implements Runnable {
        public PhotoToLoad photoToLoad;

        public PhotoLoader(PhotoToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            try {
                // Skips the decode when the view has since been given another URL.
                if (isImageViewReused(photoToLoad))
                    return;
                Bitmap bmp = getBitmap(photoToLoad.url);
                memoryCache.put(photoToLoad.url, bmp);
                if (isImageViewReused(photoToLoad))
                    return;
                BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
                handler.post(bd);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public boolean isImageViewReused(PhotoToLoad photoToLoad) {
        String tag = imageViews.get(photoToLoad.imageView);
        // A view whose entry is gone or names another URL counts as reused, so the result meant
        // for it is dropped.
        if (tag == null || !tag.equals(photoToLoad.url))
            return true;
        else {
            return false;
        }
    }

    // Used to display bitmap in the UI thread
    public class BitmapDisplayer implements Runnable {
        public Bitmap bitmap;
        public PhotoToLoad photoToLoad;

        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
            bitmap = b;
            photoToLoad = p;
        }

        @Override
        public void run() {
            if (isImageViewReused(photoToLoad))
                return;
            // A failed load falls back to the default picture; running out of memory while setting
            // it is ignored.
            if (bitmap != null) {
                photoToLoad.imageView.setImageBitmap(bitmap);
            } else {
                try {
                    photoToLoad.imageView
                            .setImageResource(R.drawable.default_album_art);
                } catch (OutOfMemoryError ex) {
                }
            }
        }
    }

}
