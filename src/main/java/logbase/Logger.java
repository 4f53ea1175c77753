/*
 * Keeps one shared logger whose write adds the caller's tag as a prefix and logs under the tag
 * given to init, which is "Logger" until init runs. init opens the LogWriter with a fresh
 * LoggerConfig before storing it, so write only hands lines to a writer that init has opened.
 * formatTag and formatMessage build timestamp, level and thread-name prefixes, which write itself
 * does not add.
 */
package logbase;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The sdk's log: lines written through the instance go to logcat and, once init has run, to the log file;
 * the static info and error calls go to logcat only.
 */
public class Logger {

    private static final Logger instance = new Logger();

    private LogWriter writer;
    private String tag = "Logger";

    public static Logger getInstance() {
        return instance;
    }

    public static void init(LogWriter writer, String tag, String dir, String fileName, int level, int capacity,
                            int minFreeSpace, boolean isClear, LoggerConfig.Listener listener) {
        writer.open(new LoggerConfig(tag, dir, fileName, level, capacity, minFreeSpace, isClear, listener));
        instance.tag = tag;
        instance.writer = writer;
    }

    /**
     * E.g. write("[net] ", "up") logs "[net] up" and, after init, appends the same text to the
     * file.
     */
    public final void write(String tag, String message) {
        Log.i(this.tag, tag + message);
        if (writer != null) {
            writer.write(tag + message);
        }
    }

    protected static String formatTag(String level) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " [" + level + "] ";
    }

    protected static String formatMessage(String message) {
        return "[" + Thread.currentThread().getName() + "] " + message;
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void exception(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }
}
