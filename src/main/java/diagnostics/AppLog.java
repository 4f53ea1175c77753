/*
 * Static helpers that send info messages, and errors with their throwable, to the Android log
 * under the tag db.
 */
package diagnostics;

import android.util.Log;

/**
 * The SDK's database log.
 */
public final class AppLog {
    private static final String TAG = "db";

    private AppLog() {
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
