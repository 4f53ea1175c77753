// Stand-in: androidx.core ColorUtils (served only as an AAR); the platform Color computes the luminance.
package androidx.core.graphics;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** The relative luminance of the colour, 0 for black to 1 for white. */
    public static double calculateLuminance(int color) {
        return Color.luminance(color);
    }
}
