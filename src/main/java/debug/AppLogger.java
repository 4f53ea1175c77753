/*
 * Sends debug, info and error messages to the Android log, all under the tag HttpDns.
 */
package debug;

import android.util.Log;

public final class AppLogger {
    private static final String TAG = "HttpDns";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
