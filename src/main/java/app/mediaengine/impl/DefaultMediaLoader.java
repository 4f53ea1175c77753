/*
 * Reads the picture twice through its content uri. The first pass reads only its bounds, to pick a
 * power-of-two sample size, and the second decodes the pixels at that size into the view.
 */
package app.mediaengine.impl;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

import app.mediaengine.MediaLoader;

/** Decodes the picture from its content uri, sampled down to about the size asked; a GIF shows its first frame. */
public class DefaultMediaLoader implements MediaLoader {

    @Override
    public void loadImage(Context context, int width, int height, ImageView imageView, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        int sample = 1;
        // Doubles the sample while one more halving still meets both sides. For 4000x3000 into
        // 500x500 the steps are sample 2, then 4; sample 8 would give a height of 375, which is
        // below 500. A width or height of 0 keeps full size.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // Uses fresh options so that the second pass decodes pixels rather than bounds only.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        imageView.setImageBitmap(decode(context, uri, options));
    }

    @Override
    public void loadGif(Context context, int width, int height, ImageView imageView, Uri uri) {
        loadImage(context, width, height, imageView, uri);
    }

    private static android.graphics.Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        // Any failure to open or decode gives null, so the view is set to no bitmap.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
