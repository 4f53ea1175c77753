/*
 * Works out the display size of a picture from its bounds alone, without decoding its pixels.
 */
package app.mediautil;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.InputStream;

public final class ImageSizeHelper {

    /** The picture's size scaled to the screen's width; the screen's size when the picture can't be read. */
    public static Point getSize(Uri uri, Activity activity) {
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception ignored) {
        }
        // Bounds are unset when the stream can't be opened or decoded, so the screen's size is
        // used instead.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new Point(screen.widthPixels, screen.heightPixels);
        }
        // The height is scaled by the width ratio, using long arithmetic so the product can't
        // overflow; for example 2000x1000 on a 1080 px screen gives 1080x540.
        return new Point(screen.widthPixels, (int) ((long) options.outHeight * screen.widthPixels / options.outWidth));
    }
}
