package app.mediautil;

import android.content.Context;

public final class SpanUtil {

    /** How many cells of about expectedSize pixels fit across the screen (at least one). */
    public static int getSpanCount(Context context, int expectedSize) {
        return Math.max(1, Math.round(context.getResources().getDisplayMetrics().widthPixels / (float) expectedSize));
    }
}
