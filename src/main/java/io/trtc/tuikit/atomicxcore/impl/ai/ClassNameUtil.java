/*
 * Appends the Kotlin simple name of a class to the builder and returns the builder's full text.
 */
package io.trtc.tuikit.atomicxcore.impl.ai;

import kotlin.jvm.internal.Reflection;

public abstract class ClassNameUtil {
    public static String appendClassName(Class cls, StringBuilder builder) {
        String className = Reflection.getOrCreateKotlinClass(cls).getSimpleName();
        builder.append(className);
        return builder.toString();
    }
}
