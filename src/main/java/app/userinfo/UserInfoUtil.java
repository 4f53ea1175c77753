package app.userinfo;

import android.os.Build;

/** What the device lets the user grant. */
public final class UserInfoUtil {

    /** Android 14 lets the user grant access to chosen pictures and videos only. */
    public static boolean supportsPartialMediaAccess() {
        return Build.VERSION.SDK_INT >= 34;
    }

    private UserInfoUtil() {
    }
}
