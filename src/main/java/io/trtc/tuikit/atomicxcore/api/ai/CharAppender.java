/*
 * Appends item's string form and c to sb, returning sb's entire text.
 */
package io.trtc.tuikit.atomicxcore.api.ai;

import model.DataItem;

public abstract class CharAppender {
    public static String appendChar(StringBuilder sb, DataItem item, char c) {
        sb.append(item);
        sb.append(c);
        return sb.toString();
    }
}
