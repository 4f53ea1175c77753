package cache.disk;

import defaults.DefaultsFactory;
import diskcachebase.BaseDiskCache;
import naming.FileNameGenerator;

import java.io.File;

/**
 * Unlimited variant: put keeps no bookkeeping, so nothing in this class evicts files.
 */
public class DiskCache extends BaseDiskCache {

    public DiskCache(File cacheDir) {
        this(cacheDir, DefaultsFactory.createFileNameGenerator());
    }

    public DiskCache(File cacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, fileNameGenerator);
    }

    // Nothing to track when a file is added.
    @Override
    public void put(String key, File file) {
    }
}
