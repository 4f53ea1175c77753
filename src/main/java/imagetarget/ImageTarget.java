/*
 * Contract for something that receives a loaded image: its view, size, scale type and identity,
 * and setters that report whether the image was taken.
 */
package imagetarget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import imageloader.ViewScaleType;

public interface ImageTarget {
    View getView();

    ViewScaleType getImageSource();

    int getHeight();

    int getId();

    int getWidth();

    boolean isLaidOut();

    boolean setImageBitmap(Bitmap bitmap);

    boolean setImageDrawable(Drawable drawable);
}
