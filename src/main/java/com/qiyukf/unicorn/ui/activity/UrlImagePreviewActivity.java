/*
 * Shows the image at the given index of a url list in a plain ImageView that fills the screen,
 * loaded by ImageLoader at the display's pixel width and height.
 */
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.ArrayList;

import app.image.ImageLoader;

/** Shows one of a list of pictures by url, full screen. */
public class UrlImagePreviewActivity extends Activity {
    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_INDEX = "index";

    public static void start(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, UrlImagePreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // The index defaults to 0 when its extra is missing; a missing list or an index past its
        // end leaves the view empty.
        if (urls != null && index < urls.size()) {
            // The display's width and height in pixels are passed as the load size.
            ImageLoader.load(urls.get(index), image, getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
        }
    }
}
