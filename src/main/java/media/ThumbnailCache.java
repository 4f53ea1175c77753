/*
 * Keeps a static map from an integer id to a thumbnail path that all callers share through put,
 * clear and getThumbnail. getThumbnail returns the cached thumbnail only when its file still
 * exists on disk and otherwise falls back to the path the caller supplied; save and exists work on
 * files directly.
 */
package media;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import log.Logger;

/**
 * 功能：缩略图缓存
 */
public final class ThumbnailCache {
    private static SparseArray<String> thumbnails = new SparseArray<>();

    public static String getThumbnail(int id, String path) {
        if (thumbnails != null && thumbnails.indexOfKey(id) >= 0) {
            try {
                String thumbFilePath = thumbnails.get(id);
                if (TextUtils.isEmpty(thumbFilePath)) {
                    return path;
                }
                // The stored value is checked after dropping its first seven characters; a value
                // shorter than that throws, is logged, and the caller's path is returned.
                String substring = thumbFilePath.substring(7);
                if (new File(substring).exists()) {
                    return thumbFilePath;
                }
            } catch (Exception e) {
                Logger.error("ThumbnailsUtil", "getThumbnailWithImageID is error thumbFilePath", e);
            }
        }
        return path;
    }

    public static void clear() {
        thumbnails.clear();
    }

    public static void put(Integer key, String value) {
        thumbnails.put(key, value);
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Writes the bitmap as a JPEG file at path; a null bitmap writes nothing. */
    public static void save(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Logger.error("ThumbnailsUtil", "save thumbnail error " + path, e);
        }
    }
}
