// Stand-in: Glide (served only as an AAR). Loads an image from an http(s) URL, a file path or a content uri on a
// background thread and hands it to the target on the main thread.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
