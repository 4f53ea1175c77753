package media;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;

import log.Logger;

/**
 * 功能：缩略图缓存
 */
public final class ThumbnailCache {
    /**
     * Keyed by image id; values are thumbnail paths as put by callers.
     */
    private static SparseArray<String> thumbnails = new SparseArray<>();

    /**
     * Falls back to path when the id is unknown, the stored value is empty, or the file does not
     * exist.
     */
    public static String getThumbnail(int id, String path) {
        if (thumbnails != null && thumbnails.indexOfKey(id) >= 0) {
            try {
                String thumbFilePath = thumbnails.get(id);
                if (TextUtils.isEmpty(thumbFilePath)) {
                    return path;
                }
                // The first seven characters are dropped before the existence check. A shorter
                // value throws, is logged, and path is returned.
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
}
