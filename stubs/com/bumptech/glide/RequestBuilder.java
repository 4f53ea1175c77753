// Stand-in: Glide's RequestBuilder over BitmapFactory.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class RequestBuilder<T> {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final Class<T> type;
    private String url;
    private int placeholderRes;
    private int errorRes;

    RequestBuilder(Context context, Class<T> type) {
        this.context = context;
        this.type = type;
    }

    public RequestBuilder<T> load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder<T> placeholder(int resId) {
        placeholderRes = resId;
        return this;
    }

    public RequestBuilder<T> error(int resId) {
        errorRes = resId;
        return this;
    }

    public Future<T> submit() {
        return LOADER.submit(() -> {
            T resource = decode(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            if (resource == null) {
                throw new IOException("cannot load " + url);
            }
            return resource;
        });
    }

    /**
     * Unlike Glide, this returns nothing, decodes at full size rather than the view's size, and
     * does not cancel an earlier load into the same view, so whichever load finishes last is
     * shown.
     */
    public void into(ImageView view) {
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        LOADER.execute(() -> {
            Bitmap bitmap = bitmap(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            MAIN.post(() -> {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (errorRes != 0) {
                    view.setImageResource(errorRes);
                }
            });
        });
    }

    public <Y extends Target<T>> Y into(Y target) {
        int width = target instanceof CustomTarget ? ((CustomTarget<?>) target).width : Target.SIZE_ORIGINAL;
        int height = target instanceof CustomTarget ? ((CustomTarget<?>) target).height : Target.SIZE_ORIGINAL;
        target.onLoadStarted(drawable(placeholderRes));
        LOADER.execute(() -> {
            T resource = decode(width, height);
            MAIN.post(() -> {
                if (resource != null) {
                    target.onResourceReady(resource, null);
                } else {
                    target.onLoadFailed(drawable(errorRes));
                }
            });
        });
        return target;
    }

    private Drawable drawable(int resId) {
        return resId == 0 ? null : context.getDrawable(resId);
    }

    private T decode(int width, int height) {
        Bitmap bitmap = bitmap(width, height);
        if (bitmap == null) {
            return null;
        }
        Object resource = type == Bitmap.class ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
        return type.cast(resource);
    }

    private Bitmap bitmap(int width, int height) {
        if (url == null) {
            return null;
        }
        try (InputStream in = open()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && width > 0 && height > 0) {
                // This stretches the image to exactly the requested width and height, unlike
                // Glide, which keeps the aspect ratio when it downsamples.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private InputStream open() throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return new URL(url).openStream();
        }
        if (url.startsWith("content:") || url.startsWith("file:")) {
            return context.getContentResolver().openInputStream(Uri.parse(url));
        }
        // Other schemes, android.resource among them, are opened as file paths and fail here,
        // while Glide loads android.resource uris.
        return new java.io.FileInputStream(url);
    }
}
