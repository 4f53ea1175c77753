package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

import app.news.ImageDisplayer;
import app.news.ImageLoadCallback;

/**
 * Shows a picture from its url through the host's image displayer (CustomerServiceSdk.getSettings().imageDisplayer), when
 * it set one; display falls back to Universal Image Loader, which also keeps the bitmaps that
 * getCachedBitmap, decodeBitmap and loadAsync reach (in memory and on disk).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(String url, ImageView view, int maxWidth, int maxHeight) {
        ImageDisplayer displayer = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().imageDisplayer;
        if (displayer != null) {
            displayer.displayImage(url, view, null);
        }
    }

    public static void load(String url, ImageView view) {
        load(url, view, 0, 0);
    }

    public static void display(String url, ImageView view) {
        if (com.qiyukf.unicorn.CustomerServiceSdk.getSettings().imageDisplayer != null) {
            load(url, view);
            return;
        }
        loader(view.getContext().getApplicationContext()).displayImage(url, view);
    }

    /** A bitmap of the url that is in memory already, else null. */
    public static Bitmap getCachedBitmap(String url) {
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader(com.qiyukf.unicorn.CustomerServiceSdk.getContext()).getMemoryCache());
        return bitmaps.isEmpty() ? null : bitmaps.get(0);
    }

    /** The url's picture from the disk cache, scaled down by powers of two to about the size; null when not there. */
    public static Bitmap decodeBitmap(String url, int width, int height) {
        File file = DiskCacheUtils.findInCache(url, loader(com.qiyukf.unicorn.CustomerServiceSdk.getContext()).getDiskCache());
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while ((width > 0 || height > 0) && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** Loads the url in the background into the memory and disk caches; the listener (may be null) hears the end. */
    public static void loadAsync(String url, int width, int height, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        loader(com.qiyukf.unicorn.CustomerServiceSdk.getContext()).loadImage(url, new ImageSize(width, height), options, listener);
    }

    /** Loads the url at about this size in the background; the callback hears the bitmap or why it failed. */
    public static void load(String url, int width, int height, final ImageLoadCallback callback) {
        loadAsync(url, width, height, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                callback.onImageLoaded(bitmap);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                callback.onImageFailed(reason.getCause());
            }
        });
    }

    /** Universal Image Loader, set up with its defaults on first use. */
    private static com.nostra13.universalimageloader.core.ImageLoader loader(android.content.Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        return loader;
    }
}
