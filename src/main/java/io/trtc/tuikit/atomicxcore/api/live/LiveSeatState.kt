/*
 * Groups seat list, canvas, speaking users and AV statistics as StateFlows that observers can
 * collect.
 */
package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

data class LiveSeatState(
    val seatList: StateFlow<List<SeatInfo>>,
    val canvas: StateFlow<LiveCanvas?>,
    val speakingUsers: StateFlow<Map<String, Int>>,
    val avStatistics: StateFlow<List<AVStatistics>>
)
