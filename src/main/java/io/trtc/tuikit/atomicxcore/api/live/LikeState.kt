package io.trtc.tuikit.atomicxcore.api.live

import av.a0_2

/**
 * Total is held as a Long, wider than sendLike's Int count.
 */
data class LikeState(val totalLikeCount: a0_2<Long>)
