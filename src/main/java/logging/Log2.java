package logging;

import android.util.Log;

/**
 * Log of the push and notification parts.
 */
public final class Log2 {
    private static final String TAG = "Push";

    private Log2() {
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
