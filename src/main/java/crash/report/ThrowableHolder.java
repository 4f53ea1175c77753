/*
 * Keeps the last throwable passed to setThrowable in a static field, replacing any earlier one;
 * the reported flag starts false.
 */
package crash.report;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ThrowableHolder {

    private static Throwable throwable;

    private static AtomicBoolean reported = new AtomicBoolean(false);

    public static void setThrowable(Throwable throwable) {
        ThrowableHolder.throwable = throwable;
    }
}
