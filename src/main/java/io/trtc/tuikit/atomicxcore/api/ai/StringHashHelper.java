/*
 * Returns (str.hashCode() + offset) * factor, wrapping on int overflow; a null str throws.
 */
package io.trtc.tuikit.atomicxcore.api.ai;

public abstract class StringHashHelper {
    public static int combineHash(String str, int offset, int factor) {
        return (str.hashCode() + offset) * factor;
    }
}
