/*
 * Writes link trace lines to Android's log under one tag, at info level except debug, and prefixes
 * packet lines with their service and command ids.
 */
package trace;

import android.util.Log;

/**
 * Logs the link packets that the events trace.
 */
public final class Log2 {
    private static final String TAG = "Link";

    private Log2() {
    }

    public static void logBanner(String text) {
        Log.i(TAG, text);
    }

    public static void debug(String text) {
        Log.d(TAG, text);
    }

    public static void logHeader(int serviceId, int commandId, String text) {
        // For example, service 2, command 5 and "sent" log as "SID 2 , CID 5 : sent".
        Log.i(TAG, "SID " + serviceId + " , CID " + commandId + " : " + text);
    }

    public static void logField(int serviceId, int commandId, String name, Object value) {
        Log.i(TAG, "SID " + serviceId + " , CID " + commandId + " : " + name + " = " + value);
    }
}
