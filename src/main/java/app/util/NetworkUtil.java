package app.util;

import android.os.Build;

public final class NetworkUtil {

    /**
     * From Android Q (API 29) apps see external storage scoped to their own directories.
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
