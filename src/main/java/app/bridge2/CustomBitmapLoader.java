/*
 * Loads an image URL as a Bitmap through Glide in two ways. The asynchronous path delivers the
 * Bitmap to a callback at the requested target size. The synchronous path blocks on a Glide
 * future, ignores width and height, and returns the Bitmap or null.
 */
package app.bridge2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.concurrent.ExecutionException;

import app.news.ImageLoadCallback;
import app.news.ImageLoader;

public class CustomBitmapLoader implements ImageLoader {
    private Context context;
    public CustomBitmapLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String urlString, int width, int height, final ImageLoadCallback callback) {
        // A zero or negative dimension becomes Target.SIZE_ORIGINAL, which CustomTarget accepts
        // where it would reject a non-positive size. For example, width 0 with height 200 keeps
        // the source width and asks for height 200.
        if (width <= 0) {
            width = Target.SIZE_ORIGINAL;
        }
        if (height <= 0) {
            height = Target.SIZE_ORIGINAL;
        }
        Glide.with(context)
                .asBitmap()
                .load(urlString)
                .into(new CustomTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Only a successful load reaches the callback. The failure and clear
                        // handlers are empty, so a failed load never notifies the caller.
                        if (callback != null) {
                            callback.onImageLoaded(resource);
                        }
                    }
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                });
    }

    @Override
    public Bitmap loadImageSync(String urlString, int width, int height) {
        //同步加载图片 需要在子线程中调用该方法
        Bitmap bitmap = null;
        // get() blocks until Glide finishes, which is why this must run off the main thread.
        // Either exception is printed and null is returned.
        try {
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(urlString)
                    .submit()
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
