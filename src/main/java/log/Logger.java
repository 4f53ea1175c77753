/*
 * Static wrappers over android.util.Log. The tagged methods pass the tag through, and the
 * one-argument log, info and warn use the fixed tag "core". log, debug and logTagged all write at
 * debug priority, so they differ only in name.
 */
package log;

import android.util.Log;

/**
 * Log of the customer-service SDK.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void log(String message) {
        Log.d("core", message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logTagged(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String message) {
        Log.i("core", message);
    }

    public static void warn(String message) {
        Log.w("core", message);
    }

    /**
     * This error form logs no stack trace.
     */
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
