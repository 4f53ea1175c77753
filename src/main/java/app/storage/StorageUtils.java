/*
 * Static entry points over the StoragePathManager singleton. initStorage runs its init, and the
 * path, directory and free-space helpers delegate to the singleton, so they need initStorage to
 * have run first. It also offers recursive deletion and lookups of the shared or app-specific
 * Pictures and Movies folders, chosen by NetworkUtil.isScopedStorage().
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.util.NetworkUtil;

public final class StorageUtils
{

    public static String getOrCreateFilePath(String fileName, FileType type)
    {
        // No existence check here: a path comes back for any name, and its parent directory is
        // created if absent. The mkdirs result is not checked, so the path is returned either way.
        String path = StoragePathManager.getInstance().getFilePath(fileName, type);
        if (TextUtils.isEmpty(path))
        {
            return null;
        }

        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists())
        {
            dir.mkdirs();
        }

        return path;
    }

    public static void initStorage(Context context)
    {
        StoragePathManager.getInstance().init(context);
    }

    public static void deleteFile(File targetFile)
    {
        deleteRecursive(targetFile, false);
    }

    private static void deleteRecursive(File targetFile, boolean deleteOnlyDir)
    {
        if (targetFile == null || !targetFile.exists())
        {
            return;
        }

        if (targetFile.isDirectory())
        {
            // Children go first because a directory must be empty before delete can remove it; if
            // listFiles returns null, this step is skipped.
            File[] files = targetFile.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    deleteRecursive(file, false);
                }
            }
        }

        // Files are always deleted; a directory is deleted unless deleteOnlyDir is set, and
        // deleteFile passes false, so the whole tree goes.
        if (targetFile.isFile() || !deleteOnlyDir)
        {
            targetFile.delete();
        }
    }

    /**
     * 判断存储卡是否可用.
     *
     */
    public static boolean isStorageAvailable()
    {
        // getInstance only ensures the singleton exists; the mount check itself is static.
        StoragePathManager.getInstance();
        return StoragePathManager.isExternalStorageMounted();
    }

    /**
     * 判断是否有足够空间存放指定文件/文件夹.
     *
     */
    public static boolean hasEnoughSpace(FileType type)
    {
        StoragePathManager.getInstance();
        if (!StoragePathManager.isExternalStorageMounted())
        {
            return false;
        }

        long availableSpace = StoragePathManager.getInstance().getAvailableSpace();
        // Free bytes under the storage root, 0 if they could not be measured, must reach the
        // type's minimum.
        return availableSpace >= type.getMinFreeSpace();
    }


    /**
     * 获取Pictures文件夹
     *
     */
    public static String getPicturesDir(Context context)
    {
        String path = "";
        if (NetworkUtil.isScopedStorage())
        {
            // getExternalFilesDir can return null, which leaves the path as an empty string here.
            path += context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) == null ? "" : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        } else
        {
            path += Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        }
        return path;
    }

    public static String getDirPath(FileType type)
    {
        return StoragePathManager.getInstance().getDirPath(type);
    }

    /**
     * 获取文件路径，不创建文件夹
     *
     */
    public static String getFilePath(String fileName, FileType type)
    {
        // Unlike getOrCreateFilePath, a missing file, a directory or an empty name gives an empty
        // string, not null.
        return StoragePathManager.getInstance().getExistingFilePath(fileName, type);
    }

    /**
     * 获取Movies文件夹路径
     *
     */
    public static String getMoviesDir(Context context)
    {
        String path = "";
        if (NetworkUtil.isScopedStorage())
        {
            path += context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) == null ? "" : context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        } else
        {
            path += Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        }
        return path;
    }
}
