/*
 * Gives wall-clock milliseconds since the epoch through one method.
 */
package util;

/**
 * Clock helpers.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
