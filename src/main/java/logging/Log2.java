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

    /** One line at the given android.util.Log priority, with the throwable's stack when given. */
    public static int write(int priority, String tag, String message, Throwable throwable) {
        return Log.println(priority, tag, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
    }
}
