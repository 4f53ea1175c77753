/*
 * Disk cache with no size or count limit: it takes BaseDiskCache's behaviour unchanged and only
 * overrides put as a no-op.
 */
package cache.disk;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import diskcachebase.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

public class DiskCache extends BaseDiskCache {

    public DiskCache(File cacheDir) {
        // With no generator given, the library's default file name generator is used.
        this(cacheDir, DefaultConfigurationFactory.createFileNameGenerator());
    }

    public DiskCache(File cacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, fileNameGenerator);
    }

    // Nothing to track when a file is added.
    @Override
    public void put(String key, File file) {
    }
}
