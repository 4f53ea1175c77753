/*
 * Lazily created singleton that owns the app's storage root and builds paths for each FileType
 * under it. init must run first: it sets rootPath from the app's external files directory and
 * creates one subdirectory per FileType. Until then rootPath is null, so getDirPath would yield a
 * path beginning with the text null. Lookups join rootPath, the type's subdirectory and a file
 * name, optionally requiring the file to exist.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

final class StoragePathManager {
    private static StoragePathManager instance;
    private String rootPath = null;

    private StoragePathManager() {
    }

    private static long availableBytesOf(String path) {
        long res = 0L;

        try {
            StatFs fsState = new StatFs(path);
            // Both factors are widened to long before multiplying: 4096-byte blocks times
            // 1,000,000 free blocks is 4,096,000,000, which overflows int. Any failure leaves 0.
            res = (long)fsState.getBlockSize() * (long)fsState.getAvailableBlocks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public static synchronized StoragePathManager getInstance() {
        if (instance == null) {
            instance = new StoragePathManager();
        }

        return instance;
    }




    private String buildPath(String fileName, FileType type, boolean toCheckExist) {
        String dir = this.getDirPath(type);
        // No separator is added between the directory and the name, so the subdirectory string
        // from FileType decides whether one appears.
        String path = (new StringBuilder(dir)).append(fileName).toString();
        File fout = new File(path);
        if (toCheckExist) {
            // With the check on, only an existing regular file yields its path; a missing file or
            // a directory of that name yields an empty string.
            if (fout.exists() && !fout.isDirectory()) {
                return path;
            }

            path = "";
        }

        return path;
    }

    static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    final String getDirPath(FileType type) {
        String rootPath = this.rootPath;

        return rootPath + type.getSubDir();
    }

    final String getFilePath(String fileName, FileType type) {
        return this.buildPath(fileName, type, false);
    }

    public final void init(Context context) {
        File dirFile = context.getExternalFilesDir((String)
                null);
        // Without an external files directory, rootPath becomes empty and no subdirectories or
        // marker file are made.
        if (dirFile == null) {
            this.rootPath = "";
        } else {
            this.rootPath = dirFile.getAbsolutePath().concat("/").concat("");
            File rootFile = new File(this.rootPath);
            // A plain file sitting at the root path is deleted so that the directories below it
            // can be created.
            if (rootFile.exists() && !rootFile.isDirectory()) {
                rootFile.delete();
            }

            FileType[] types;
            int count = (types = FileType.values()).length;
            boolean allCreated = true;

            String path;
            File f;
            for (int i = 0; i < count; ++i) {
                FileType ftype = types[i];
                path = this.rootPath + ftype.getSubDir();
                f = new File(path);
                boolean ret = f.exists();
                if (!ret) {
                    ret = f.mkdirs();
                }
                // allCreated stays true only if each type's directory already existed or mkdirs
                // succeeded.
                allCreated &= ret;
            }

            // only mark the root as hidden from media scanning once every type directory is present
            if (allCreated) {
                String rootDir = this.rootPath;
                File noMediaFile = new File(rootDir + "/" + ".nomedia");

                try {
                    if (!noMediaFile.exists()) {
                        noMediaFile.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    final String getExistingFilePath(String fileName, FileType type) {
        return TextUtils.isEmpty(fileName) ? "" : this.buildPath(fileName, type, true);
    }

    final long getAvailableSpace() {
        return availableBytesOf(this.rootPath);
    }


}
