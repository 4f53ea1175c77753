/*
 * Tests CharSequences for emptiness without building strings; isBlank counts null and
 * all-whitespace text as blank.
 */
package util.pool;

/**
 * 字符串判空
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** null 或长度为 0 */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** null、长度为 0 或只含空白 */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isWhitespace decides, so a no-break space counts as content.
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
