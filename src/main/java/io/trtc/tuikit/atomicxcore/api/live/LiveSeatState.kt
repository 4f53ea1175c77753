package io.trtc.tuikit.atomicxcore.api.live

import av.a0_2

/**
 * canvas may be null, so readers must handle a missing canvas.
 */
data class LiveSeatState(
    val seatList: a0_2<List<SeatInfo>>,
    val canvas: a0_2<LiveCanvas?>,
    val speakingUsers: a0_2<Map<String, Int>>,
    val avStatistics: a0_2<List<AVStatistics>>
)
