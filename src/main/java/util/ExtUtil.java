package util;

import java.util.Collection;

public final class ExtUtil {
    private ExtUtil() {
    }

    /** A message's key as its ext holds it: null when blank. */
    public static String parseExt(String ext) {
        return ext == null || ext.trim().isEmpty() ? null : ext.trim();
    }

    public static boolean isPresent(Object value) {
        return value != null;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
