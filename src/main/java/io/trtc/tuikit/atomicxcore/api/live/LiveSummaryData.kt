package io.trtc.tuikit.atomicxcore.api.live

/** The running totals of a live: duration (ms), viewers, gifts, likes and messages. */
data class LiveSummaryData(
    val totalDuration: Long = 0,
    val totalViewers: Int = 0,
    val totalGiftsSent: Int = 0,
    val totalGiftUniqueSenders: Int = 0,
    val totalGiftCoins: Long = 0,
    val totalLikesReceived: Long = 0,
    val totalMessageSent: Int = 0
)
