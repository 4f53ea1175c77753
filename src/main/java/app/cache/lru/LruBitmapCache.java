/*
 * Keeps bitmaps in memory under a total byte budget and evicts the least recently accessed entries
 * first. A LinkedHashMap in access order holds the entries, and a running byte total in size is
 * adjusted by put and remove while they hold the instance lock. After each put, trimToSize drops
 * entries from the head of the map until the total fits. clear reuses trimToSize with a limit of
 * -1 so that every entry is evicted.
 */
package app.cache.lru;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

public class LruBitmapCache implements MemoryCache {
    /**
     * Built with accessOrder true, so each get or put moves the key to the tail and iteration
     * starts at the least recently used entry.
     */
    private final LinkedHashMap<String, Bitmap> map;
    private final int maxSize;
    /**
     * Sum of the byte cost of every held bitmap, guarded by this.
     */
    private int size;

    public LruBitmapCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    }

    /**
     * Byte cost is row stride times rows: a bitmap with 400 bytes per row and 50 rows costs 20000.
     * The key plays no part.
     */
    private int sizeOf2(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Each pass takes the lock, evicts the head entry and loops, releasing the lock between
     * passes. A negative total, or a non-zero total with an empty map, throws instead of looping.
     */
    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(
                            getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }

                if (size <= maxSize || map.isEmpty()) {
                    return;
                }
                // The first entry in access order is the least recently used one.
                Map.Entry<String, Bitmap> toEvict = map.entrySet().iterator().next();

                if (toEvict == null) {
                    return;
                }
                String key = toEvict.getKey();
                Bitmap value = toEvict.getValue();
                map.remove(key);
                size -= sizeOf2(key, value);
            }
        }
    }

    @Override
    public final Bitmap get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (this) {
            return map.get(key);
        }
    }

    @Override
    public Collection<String> keys() {
        synchronized (this) {
            return new HashSet<String>(map.keySet());
        }
    }

    @Override
    public final boolean put(String key, Bitmap value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }
        synchronized (this) {
            // The new bitmap is charged before the put, and any bitmap it replaces under the same
            // key is credited back, so size stays the sum of the held entries.
            size += sizeOf2(key, value);
            Bitmap previous = map.put(key, value);
            if (previous != null) {
                size -= sizeOf2(key, previous);
            }
        }
        // Trimming runs after the synchronized block because trimToSize takes the lock itself.
        trimToSize(maxSize);
        return true;
    }

    @Override
    public void clear() {
        // With a limit of -1, the size <= maxSize test cannot pass while size is non-negative, so
        // the loop evicts until the map is empty.
        trimToSize(-1);
    }

    @Override
    public final Bitmap remove(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (this) {
            Bitmap previous = map.remove(key);
            if (previous != null) {
                size -= sizeOf2(key, previous);
            }
            return previous;
        }
    }

    @Override
    public synchronized final String toString() {
        return String.format("LruCache[maxSize=%d]", maxSize);
    }
}
