/*
 * Returns (item.hashCode() + offset) * factor; for example, hash 5, offset 1 and factor 31 give
 * 186.
 */
package io.trtc.tuikit.atomicxcore.api.ai;

import model.DataItem;

public abstract class ObjectHashHelper {
    public static int combineHash(DataItem item, int offset, int factor) {
        return (item.hashCode() + offset) * factor;
    }
}
