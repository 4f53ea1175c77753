// Stand-in: Glide's CustomTarget, a target with a requested size.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class CustomTarget<T> implements Target<T> {
    public final int width;
    public final int height;

    /**
     * Sizes go unchecked here, while Glide throws for invalid ones.
     */
    public CustomTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
