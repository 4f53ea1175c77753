/*
 * Gives an Activity's status bar a solid color and picks dark or light icons from the color's
 * brightness.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.ColorUtils;

import log.Logger;

public final class StatusBarUtil {
    public static void setStatusBarColor(Context context, int i) {
        try {
            // A Context that is not an Activity fails this cast and only logs, leaving the window
            // unchanged.
            Window window = ((Activity) context).getWindow();
            // Turns on system bar background drawing and clears the translucent status and
            // navigation flags, so the window itself paints the status bar in the given color.
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.clearFlags(134217728);
            window.getDecorView().setSystemUiVisibility(256);
            window.setStatusBarColor(i);
            // Light backgrounds get dark status bar icons
            boolean z = true;
            // White (luminance 1.0) gets dark icons, while a dark gray such as 0x333333 (about
            // 0.03) keeps light icons.
            if (ColorUtils.calculateLuminance(i) < 0.5d) {
                z = false;
            }
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (z) {
                decorView.setSystemUiVisibility(systemUiVisibility | 8192);
            } else {
                decorView.setSystemUiVisibility(systemUiVisibility & -8193);
            }
        } catch (Throwable unused) {
            Logger.info("StatusBarUtils", "StatusBarUtils setColor error");
        }
    }
}
