// Stand-in: the uni-app runtime's reflection helper; reads a static field of a class by name.
package io.dcloud.common.util;

import java.lang.reflect.Field;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object getStaticObjectField(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}
