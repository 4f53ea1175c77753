/*
 * Serializable callback that receives either the loaded Bitmap or the error that stopped loading.
 */
package app.news;

import android.graphics.Bitmap;

import java.io.Serializable;

public interface ImageLoadCallback extends Serializable {
    void onImageLoaded(Bitmap bmp);

    void onImageFailed(Throwable error);
}
