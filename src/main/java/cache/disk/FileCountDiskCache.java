/*
 * Disk cache limited by number of files: maxFileCount goes to LimitedDiskCache as its limit, and
 * getSize reports 1 per file, so limit and sizes share one unit.
 */
package cache.disk;

import diskcachebase.LimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

public class FileCountDiskCache extends LimitedDiskCache {

    public FileCountDiskCache(File dir, FileNameGenerator fileNameGenerator, int maxFileCount) {
        super(dir, fileNameGenerator, maxFileCount);
    }

    // Every file counts as one toward the limit.
    @Override
    protected int getSize(File file) {
        return 1;
    }
}
