/*
 * Appends the class name and separator to sb and returns sb's whole text. A null logger throws
 * before the result is null-checked, and label only names that result in the failure message.
 */
package io.trtc.tuikit.atomicxcore.api.ai;

import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger;

import kotlin.jvm.internal.Intrinsics;

public abstract class ClassNameAppender {
    public static String appendClassName(Class clazz, StringBuilder sb, String separator, StoreLogger logger, String label) {
        sb.append(clazz.getName());
        sb.append(separator);
        String str = sb.toString();
        // Fails fast on a null logger
        logger.getClass();
        Intrinsics.checkNotNullParameter(str, label);
        return str;
    }
}
