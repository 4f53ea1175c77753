/*
 * Reads screen facts: orientation from a given Activity, and bar heights, density and display size
 * from the application Context stored by init. Until init runs, every method that needs that
 * Context returns 0. shouldUseLandscape also requires the SDK settings' UI style config to enable
 * landscape.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import app.news.UiStyleConfig;

public final class ScreenUtil {
    /**
     * Set only by init and read by every size method.
     */
    private static Context appContext;

    public static boolean shouldUseLandscape(Activity activity) {
        return isScreenConfigEnabled() && isLandscape(activity);
    }

    public static boolean isLandscape(Activity activity) {
        if (activity == null) {
            return false;
        }
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        return activity.getResources().getConfiguration().orientation == 2;
    }

    public static int getStatusBarHeight() {
        Context context = appContext;
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, which falls through to
        // 0.
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static int getNavigationBarHeight() {
        Context context = appContext;
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static boolean isScreenConfigEnabled() {
        UiStyleConfig uiStyleConfig = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        if (uiStyleConfig == null) {
            return false;
        }
        return uiStyleConfig.landscapeEnabled;
    }

    public static int dpToPx(float f) {
        Context context = appContext;
        if (context == null) {
            return 0;
        }
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 10 dp at density
        // 2.75 is 27.5 + 0.5 = 28 px.
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static void init(Context context) {
        // Keeps the application Context, so passing an Activity does not hold that Activity in the
        // static field.
        appContext = context.getApplicationContext();
    }

    public static int getScreenWidth() {
        Context context = appContext;
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getShortSide() {
        if (appContext == null) {
            return 0;
        }
        // Takes the smaller of width and height, so a 1080 by 2400 display gives 1080 in either
        // orientation.
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static int getScreenHeight() {
        Context context = appContext;
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
