/*
 * Loads an image by URL, type and screen width, either returning a Bitmap directly or reporting
 * through ImageLoadCallback.
 */
package app.news;

import android.graphics.Bitmap;

public interface ImageLoader {
    Bitmap loadImageSync(String url, int type, int screenWidth);
    void loadImage(String url, int type, int screenWidth, ImageLoadCallback callback);
}
