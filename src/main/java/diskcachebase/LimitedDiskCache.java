/*
 * Tracks each cached file's size in an access-ordered map. On every put, it deletes the least
 * recently used files until the running total fits the limit. The constructor seeds the map from
 * the folder's existing files.
 */
package diskcachebase;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the files' total size (as getSize weighs them) within the limit by deleting the least recently used ones.
 */
public abstract class LimitedDiskCache extends BaseDiskCache {
    private final int sizeLimit;
    private int cacheSize;
    // file -> its size, in access order: the first is the least recently used
    private final Map<File, Integer> sizes = new LinkedHashMap<File, Integer>(16, 0.75f, true);

    public LimitedDiskCache(File cacheDir, FileNameGenerator fileNameGenerator, int sizeLimit) {
        super(cacheDir, fileNameGenerator);
        this.sizeLimit = sizeLimit;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Existing files enter in listFiles order, which is unspecified, so their initial
                // recency is arbitrary.
                put(f);
            }
        }
    }

    protected abstract int getSize(File file);

    private void put(File file) {
        int size = getSize(file);
        Integer old = sizes.put(file, size);
        // Putting a known file again replaces its old size: an old size of 10 and a new one of 14
        // adds 4 to cacheSize.
        cacheSize += size - (old == null ? 0 : old);
    }

    @Override
    public synchronized void put(String key, File file) {
        put(file);
        Iterator<Map.Entry<File, Integer>> it = sizes.entrySet().iterator();
        while (cacheSize > sizeLimit && it.hasNext()) {
            Map.Entry<File, Integer> eldest = it.next();
            // The file just put is the newest entry, so reaching it means it is the only one left;
            // it is kept even when it alone exceeds the limit.
            if (eldest.getKey().equals(file)) {
                break;
            }
            eldest.getKey().delete();
            cacheSize -= eldest.getValue();
            it.remove();
        }
    }

    @Override
    public synchronized File get(String key) {
        File file = super.get(key);
        // A get on an access-ordered LinkedHashMap moves the entry to the newest end; only that
        // side effect is wanted here.
        sizes.get(file);
        return file;
    }

    @Override
    public synchronized void clear() {
        sizes.clear();
        cacheSize = 0;
        super.clear();
    }
}
