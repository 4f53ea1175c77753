package util;

import java.util.UUID;

/**
 * String helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The text after the file name's last dot, or "" when it has none. */
    public static String getExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /** A new random uuid without dashes. */
    public static String randomUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
