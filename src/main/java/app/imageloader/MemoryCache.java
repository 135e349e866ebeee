/*
 * Keeps bitmaps in access order, so iteration starts at the least recently used; put adds the new
 * byte count to size, then evicts from that end until size fits limit.
 */
package app.imageloader;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decoded bitmaps by URL, least recently used first; the oldest are dropped once their pixels
 * take more than a quarter of the heap.
 */
public class MemoryCache {

    /**
     * The third argument true selects access order: a get also moves the entry to the end.
     */
    public Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    public long size = 0;
    public long limit = Runtime.getRuntime().maxMemory() / 4;

    public Bitmap get(String id) {
        return cache.get(id);
    }

    public void put(String id, Bitmap bitmap) {
        synchronized (cache) {
            // A replaced bitmap's bytes are taken off first, or they would be counted twice.
            if (cache.containsKey(id))
                size -= sizeInBytes(cache.get(id));
            cache.put(id, bitmap);
            size += sizeInBytes(bitmap);
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
            // A bitmap that alone exceeds limit is evicted too, because it sits last.
            while (size > limit && iter.hasNext()) {
                size -= sizeInBytes(iter.next().getValue());
                iter.remove();
            }
        }
    }

    public void clear() {
        synchronized (cache) {
            cache.clear();
            size = 0;
        }
    }

    private static long sizeInBytes(Bitmap bitmap) {
        return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
    }
}
