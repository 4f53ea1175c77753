package io.trtc.tuikit.atomicxcore.impl.ai;

import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger;

import kotlin.jvm.internal.Intrinsics;

public abstract class AiLogUtil {
    /**
     * Logs prefix followed by suffix at the given level. paramName is used only as the name given
     * to Intrinsics.e.
     */
    public static void logMessage(String prefix, String suffix, StoreLogger logger, String paramName, int level) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(suffix);
        String message = builder.toString();
        // Dereferencing logger makes a null logger throw before anything is logged.
        logger.getClass();
        Intrinsics.checkNotNullParameter(message, paramName);
        logger.log(level, message);
    }
}
