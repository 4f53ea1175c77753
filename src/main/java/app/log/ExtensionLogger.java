/*
 * Static wrappers that send info, warning and error messages to the Android log under one fixed
 * tag, returning the log call's own result.
 */
package app.log;

import android.util.Log;

public final class ExtensionLogger {
    private static boolean enabled;

    private static String TAG = "ExtensionLog";

    public static int info(String s) {
        return Log.i(TAG, s);
    }

    public static int error(String s, Throwable e) {
        return Log.e(TAG, s, e);
    }

    public static int errorMessage(String s) {
        return Log.e(TAG, s);
    }

    public static int warn(String s) {
        return Log.w(TAG, s);
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
