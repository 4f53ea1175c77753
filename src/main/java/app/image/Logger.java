/*
 * Writes messages to android.util.Log under one shared tag. Each public method passes its Log
 * priority, 3 through 6 meaning DEBUG through ERROR, to printLog, and nothing is printed while
 * disabled is set.
 */
package app.image;

import android.util.Log;

import imagecore.LogTags;

public final class Logger {
    private static volatile boolean disabled = false;

    public static void logDebug(String message, Object... args) {
        printLog(3, null, message, args);
    }

    public static void logError(String message, Object... args) {
        printLog(6, null, message, args);
    }

    public static void logThrowable(Throwable error) {
        printLog(6, error, null);
    }

    public static void logInfo(String message, Object... args) {
        printLog(4, null, message, args);
    }

    /**
     * Formats only when arguments exist, so a message containing % with no arguments prints
     * unchanged. With a throwable, a null message becomes the throwable's own message, and the
     * stack trace follows after a newline.
     */
    private static void printLog(int priority, Throwable error, String message, Object... args) {
        if (!disabled) {
            if (args.length > 0) {
                message = String.format(message, args);
            }
            if (error != null) {
                if (message == null) {
                    message = error.getMessage();
                }
                message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(error));
            }
            Log.println(priority, LogTags.TAG, message);
        }
    }

    public static void logWarn(String message, Object... args) {
        printLog(5, null, message, args);
    }

}
