/*
 * Small helpers: a file extension taken from a content Uri's MIME type, reordering of a hex color
 * string, and a brightness test on the theme color.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import ui.theme.ThemeManager;
import log.Logger;

public final class MiscUtils {

    public static String getExtension(Context context, Uri uri) {
        // A null uri, or an exception during the lookup, gives an empty string. An unrecognised
        // MIME type can still yield null from MimeTypeMap.
        String extension = "";

        if (uri == null) {
            return extension;
        }

        try {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } catch (Exception e) {
            Logger.error("UriHelper", "uriOfType exception", e);
        }

        return extension;
    }

    public static String argbToRgba(String color) {
        // A 7-character "#RRGGBB" string is returned unchanged. Any other string has its last two
        // characters moved to just after "#", so "#FF000080" becomes "#80FF0000".
        return color.startsWith("#") && color.length() == 7 ? color : "#" + color.substring(7) + color.substring(1, 7);
    }

    /**
     * 主题色亮度低于 128 时视为深色
     */
    public static boolean isDarkTheme() {
        if (ThemeManager.getInstance().isThemeEnabled()) {
            int headerAlpha = Color.parseColor(ThemeManager.getInstance().getUiConfig().getColor());
            // The weights 299, 587 and 114 per thousand give perceived brightness. Pure red (255,
            // 0, 0) scores 76, which is below 128, so it counts as dark.
            int alpha = (Color.red(headerAlpha) * 299 + Color.green(headerAlpha) * 587 + Color.blue(headerAlpha) * 114) / 1000;
            return alpha < 128;
        }
        return false;
    }

}
