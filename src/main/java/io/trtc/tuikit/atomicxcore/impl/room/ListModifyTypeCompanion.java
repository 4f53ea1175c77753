/*
 * The companion of ListModifyType.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

public final class ListModifyTypeCompanion {
}
