package app.mediaengine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Draws the media selection's pictures into their views, at most width by height pixels. */
public interface MediaLoader {

    void loadImage(Context context, int width, int height, ImageView imageView, Uri uri);

    void loadGif(Context context, int width, int height, ImageView imageView, Uri uri);
}
