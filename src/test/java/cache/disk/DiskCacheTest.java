/*
 * Checks the two limits of the disk caches. FileCountDiskCache deletes the least recently used
 * file once it holds more than its count. SizeDiskCache deletes the oldest files once the total
 * bytes pass its limit, including files already in the folder when it was created.
 */
package cache.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

import diskcachebase.BaseDiskCache;

public class DiskCacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * get(key) gives the file path for the key. The bytes are written there, and then put
     * registers the file with the cache.
     */
    private static File save(BaseDiskCache cache, String key, int bytes) throws IOException {
        File file = cache.get(key);
        Files.write(file.toPath(), new byte[bytes]);
        cache.put(key, file);
        return file;
    }

    @Test
    public void fileCountCacheDeletesTheLeastRecentlyUsedPastItsCount() throws IOException {
        // Keeps at most two files.
        FileCountDiskCache cache = new FileCountDiskCache(tmp.getRoot(), DefaultConfigurationFactory.createFileNameGenerator(), 2);
        File a = save(cache, "a", 1);
        File b = save(cache, "b", 1);
        // Reading "a" makes it recently used, which leaves "b" as the least recently used.
        cache.get("a");
        // A third file passes the count of two, so "b" is deleted while "a" survives.
        File c = save(cache, "c", 1);
        assertTrue(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
    }

    @Test
    public void sizeCacheKeepsTotalBytesWithinItsLimitAndCountsFilesAlreadyThere() throws IOException {
        // "a" is written by a plain DiskCache before the size-limited cache exists in the same
        // folder.
        File a = save(new DiskCache(tmp.getRoot()), "a", 1_500_000);
        SizeDiskCache cache = new SizeDiskCache(tmp.getRoot(), 3_000_000);
        // 1,500,000 + 1,000,000 = 2,500,000 bytes, which is under the 3,000,000 limit, so "a"
        // stays.
        File b = save(cache, "b", 1_000_000);
        assertTrue(a.exists());
        // 3,500,000 bytes passes the limit, so the oldest file, "a", is deleted, leaving 2,000,000
        // bytes.
        File c = save(cache, "c", 1_000_000);
        assertFalse(a.exists());
        assertTrue(b.exists() && c.exists());
        assertEquals(2, tmp.getRoot().list().length);
    }
}
