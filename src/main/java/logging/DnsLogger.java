/*
 * Wraps android.util.Log under one tag fixed at construction; isEnabled asks Log.isLoggable
 * whether debug is on for that tag, while the write methods log regardless.
 */
package logging;

import android.util.Log;

/**
 * The HTTP DNS log, on android.util.Log under one tag.
 */
public final class DnsLogger {
    private final String tag;

    public DnsLogger(String tag) {
        this.tag = tag;
    }

    public boolean isEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void error(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
