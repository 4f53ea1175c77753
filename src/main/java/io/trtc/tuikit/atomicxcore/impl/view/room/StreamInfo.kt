package io.trtc.tuikit.atomicxcore.impl.view.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

/** A played stream: whose, which type, and the view (by hashCode) it plays in; equal when all three are. */
data class StreamInfo(
    @JvmField val userID: String,
    @JvmField val streamType: TUIRoomDefine.VideoStreamType,
    @JvmField val viewHashCode: Int,
)
