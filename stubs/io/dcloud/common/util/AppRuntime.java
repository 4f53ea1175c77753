// Stand-in: the uni-app runtime's dark mode query, from the system's ui mode.
package io.dcloud.common.util;

import android.content.Context;
import android.content.res.Configuration;

public final class AppRuntime {
    private AppRuntime() {
    }

    public static boolean getAppDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
