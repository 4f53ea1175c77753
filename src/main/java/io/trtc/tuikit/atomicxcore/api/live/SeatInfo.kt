package io.trtc.tuikit.atomicxcore.api.live

/** One seat of a live; userInfo.userID is empty while the seat is free. */
data class SeatInfo(
    val index: Int = 0,
    val isLocked: Boolean = false,
    val userInfo: SeatUserInfo = SeatUserInfo()
)
