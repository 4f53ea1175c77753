package util;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Image file helpers.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** Width and height of the image file, read from its header; -1 each when it can't be read. */
    public static int[] getImageSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
