package com.qiyukf.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture message's thumbnail at the given size over the given background: from a bitmap (a),
 * a file (b) or a resource (c).
 */
public class MsgThumbImageView extends ImageView {

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Bitmap bitmap, int width, int height, int backgroundRes) {
        setBackgroundResource(backgroundRes);
        setImageBitmap(bitmap);
    }

    /** The file decoded no larger than needed for width x height. */
    public void b(String path, int width, int height, int backgroundRes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        a(BitmapFactory.decodeFile(path, options), width, height, backgroundRes);
    }

    public void c(int resId, int width, int height, int backgroundRes) {
        setBackgroundResource(backgroundRes);
        setImageResource(resId);
    }
}
