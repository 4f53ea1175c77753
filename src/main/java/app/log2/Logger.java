/*
 * Routes error and info log lines through a static LogSink whose default implementation forwards
 * to Log2.write. android.util.Log is used only while the sink is null.
 */
package app.log2;

import android.util.Log;

import logging.Log2;

public class Logger {
    /**
     * Initialised when the class loads, so the Log fallback below is reached only if the sink
     * becomes null.
     */
    private static LogSink sink = new LogSink() {
        @Override
        public int error(String tag, String msg, Throwable throwable) {
            return Log2.write(6, tag, msg, throwable);
        }

        @Override
        public int info(String tag, String msg) {
            return Log2.write(4, tag, msg, null);
        }

    };

    /**
     * Returns whatever the sink or Log.e returns.
     */
    public static int logError(String tag, String msg, Throwable throwable) {
        if (sink != null) {
            return sink.error(tag, msg, throwable);
        }
        return Log.e(tag, msg, throwable);
    }

    public static int logInfo(String tag, String msg) {
        if (sink != null) {
            return sink.info(tag, msg);
        }
        return Log.i(tag, msg);
    }
}
