/*
 * An ImageTarget with fixed dimensions and scale type and no view behind it. Both setters accept
 * any image without showing it and report success.
 */
package imagetarget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import imageloader.Size;
import imageloader.ViewScaleType;

public class DefaultImageTarget implements ImageTarget {
    protected final Size dimensions;
    protected final ViewScaleType source;

    public DefaultImageTarget(Size dimensions, ViewScaleType source) {
        this.dimensions = dimensions;
        this.source = source;
    }

    @Override
    public ViewScaleType getImageSource() {
        return this.source;
    }

    @Override
    public int getHeight() {
        return this.dimensions.getHeight();
    }

    @Override
    public int getId() {
        // Uses Object's identity hash, so each instance gets its own id regardless of its
        // dimensions.
        return super.hashCode();
    }

    @Override
    public int getWidth() {
        return this.dimensions.getWidth();
    }

    @Override
    public boolean isLaidOut() {
        // Always reports not laid out.
        return false;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        return true;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        return true;
    }
}
