/*
 * Returns the class's name once map is checked non-null; label only names the value in any
 * null-check failure.
 */
package io.trtc.tuikit.atomicxcore.api.ai;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class ClassNameChecker {
    public static String checkedClassName(Map map, Class clazz, String label) {
        Intrinsics.checkNotNull(map);
        String name = clazz.getName();
        Intrinsics.checkNotNullExpressionValue(name, label);
        return name;
    }
}
