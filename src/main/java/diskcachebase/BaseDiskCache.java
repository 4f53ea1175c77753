package diskcachebase;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Files live in one folder under names made from their keys. A caller gets the key's file, writes it, then puts it.
 */
public abstract class BaseDiskCache {
    protected final File cacheDir;
    private final FileNameGenerator fileNameGenerator;

    public BaseDiskCache(File cacheDir, FileNameGenerator fileNameGenerator) {
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    public abstract void put(String key, File file);

    public File get(String key) {
        return new File(cacheDir, fileNameGenerator.generate(key));
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
