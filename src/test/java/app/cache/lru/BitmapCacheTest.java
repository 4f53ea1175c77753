/*
 * Checks two bitmap caches. The LRU cache evicts by total byte size and by recency. The
 * synchronized wrapper, given the key comparator from ImageLoaderUtils, keeps a single entry when
 * the same image path is put at two sizes.
 */
package app.cache.lru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imageloader.ImageLoaderUtils;
import imageloader.Size;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
    private static Bitmap bitmap() {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888); // 400 bytes
    }

    @Test
    public void lruCacheEvictsTheLeastRecentlyUsedPastItsByteLimit() {
        // 800 bytes fits exactly two 400-byte bitmaps. Reading "a" makes "b" the least recently
        // used, so adding "c" pushes out "b" alone.
        LruBitmapCache cache = new LruBitmapCache(800);
        cache.put("a", bitmap());
        cache.put("b", bitmap());
        cache.get("a");
        cache.put("c", bitmap());
        assertNotNull(cache.get("a"));
        assertNull(cache.get("b"));
        assertNotNull(cache.get("c"));
    }

    @Test
    public void synchronizedCacheKeepsOneSizeOfAnImage() {
        SynchronizedBitmapCache cache = new SynchronizedBitmapCache(new LruBitmapCache(4000), ImageLoaderUtils.createKeyComparator());
        cache.put(ImageLoaderUtils.generateKey("a.png", new Size(100, 50)), bitmap());
        String big = ImageLoaderUtils.generateKey("a.png", new Size(200, 100));
        cache.put(big, bitmap());
        // The 100x50 key is gone after the 200x100 put, which leaves only the larger one.
        assertEquals(Collections.singleton(big), cache.keys());
    }
}
