/*
 * Disk cache limited by total bytes: the limit goes to LimitedDiskCache as given, and each file is
 * measured by its length on disk.
 */
package cache.disk;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import diskcachebase.LimitedDiskCache;
import app.image.Logger;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

public class SizeDiskCache extends LimitedDiskCache {

    public SizeDiskCache(File dir, int maxCacheSize) {
        this(dir, DefaultConfigurationFactory.createFileNameGenerator(), maxCacheSize);
    }

    @Override
    protected int getSize(File file) {
        // Sizes are in bytes, the same unit as maxCacheSize.
        return (int) file.length();
    }

    public SizeDiskCache(File dir, FileNameGenerator fileNameGenerator, int maxCacheSize) {
        super(dir, fileNameGenerator, maxCacheSize);
        // 2097152 bytes = 2 Mb
        if (maxCacheSize < 2097152) {
            Logger.logWarn("You set too small disc cache size (less than %1$d Mb)", 2);
        }
    }
}
