// Stand-in: kotlin.io.CloseableKt under a renamed class; closeFinally is handed on to it.
package ku;

import java.io.Closeable;

public final class CloseableExtensions {
    private CloseableExtensions() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
