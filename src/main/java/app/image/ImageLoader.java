package app.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.news.ImageDisplayer;

/**
 * Shows a picture from its url through the host's image displayer (a_2.A().imageDisplayer), when
 * it set one; display falls back to Universal Image Loader.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(String url, ImageView view, int maxWidth, int maxHeight) {
        ImageDisplayer displayer = com.qiyukf.unicorn.a_2.A().imageDisplayer;
        if (displayer != null) {
            displayer.displayImage(url, view, null);
        }
    }

    public static void load(String url, ImageView view) {
        load(url, view, 0, 0);
    }

    public static void display(String url, ImageView view) {
        if (com.qiyukf.unicorn.a_2.A().imageDisplayer != null) {
            load(url, view);
            return;
        }
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        loader.displayImage(url, view);
    }
}
