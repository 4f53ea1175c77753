/*
 * Finds width= and height= attributes in markup-like text, quoted or not, and sums the heights,
 * shrinking each one whose paired width exceeds a maximum. Only lower-case or all-capital
 * attribute names match.
 */
package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SizeParser {
    private static final Pattern WIDTH_PATTERN = Pattern.compile("(width|WIDTH)\\s*=\\s*\"?(\\w+)\"?");
    private static final Pattern HEIGHT_PATTERN = Pattern.compile("(height|HEIGHT)\\s*=\\s*\"?(\\w+)\"?");

    private static int parseSize(String str) {
        try {
            return Integer.valueOf(str);
        } catch (NumberFormatException unused) {
            return -1;
        }
    }

    /**
     * The nth height pairs with the nth width; a value that is not an integer, such as 100px,
     * parses as -1 and adds -1 to the sum.
     */
    public static int sumScaledHeight(String str, int i) {
        Matcher matcher = HEIGHT_PATTERN.matcher(str);
        Matcher matcher2 = WIDTH_PATTERN.matcher(str);
        int i2 = 0;
        while (matcher.find()) {
            int parseSize = matcher2.find() ? parseSize(matcher2.group(2).trim()) : -1;
            int parseSize2 = parseSize(matcher.group(2).trim());
            // Scale the height down when the width exceeds the given maximum
            if (i > 0 && parseSize > i) {
                // Keeps the aspect ratio: width 800, height 600 and maximum 400 give 600 / 800 *
                // 400 = 300.
                parseSize2 = (int) ((float) parseSize2 / parseSize * i);
            }
            i2 += parseSize2;
        }
        return i2;
    }

    public static boolean hasSize(String str) {
        // Each attribute only has to appear somewhere in the text; they need not belong together.
        return WIDTH_PATTERN.matcher(str).find() && HEIGHT_PATTERN.matcher(str).find();
    }
}
