package app.image;

import android.widget.ImageView;

import app.news.ImageDisplayer;

/** Shows a picture from its url through the host's image displayer (a_2.A().imageDisplayer), when it set one. */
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
}
