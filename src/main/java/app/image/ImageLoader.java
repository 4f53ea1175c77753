package app.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiyukf.unicorn.a_2;

import app.news.ImageDisplayer;

/** Shows a picture from its address: through the host's ImageDisplayer when it set one, else Universal Image Loader. */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void display(String url, ImageView view) {
        ImageDisplayer displayer = a_2.A().imageDisplayer;
        if (displayer != null) {
            displayer.displayImage(url, view, null);
            return;
        }
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        loader.displayImage(url, view);
    }
}
