// Stand-in: the uni-app runtime's resource helper; reads the application's manifest meta-data.
package io.dcloud.common.adapter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AndroidResources {
    private static Context context;

    private AndroidResources() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static String getMetaValue(String name) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
