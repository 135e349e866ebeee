/*
 * Picks a cache directory, external storage when it is mounted or the app's own cache otherwise,
 * and maps each URL to a file there.
 */
package app.imageloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {

    public File cacheDir;

    public FileCache(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            cacheDir = new File(
                    Environment.getExternalStorageDirectory(), "LazyList");
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public File getCacheFile(String url) {
        // Names the file by the URL's hash code, so URLs with equal hashes share one file.
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

}
