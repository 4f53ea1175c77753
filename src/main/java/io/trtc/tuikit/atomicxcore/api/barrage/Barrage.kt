package io.trtc.tuikit.atomicxcore.api.barrage

import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

/** A barrage message of a live: text, or custom data under a business ID. */
data class Barrage(
    val liveID: String = "",
    val sender: LiveUserInfo = LiveUserInfo(),
    val sequence: Long = 0,
    val timestampInSecond: Long = 0,
    val messageType: BarrageType = BarrageType.TEXT,
    val textContent: String = "",
    val businessID: String = "",
    val data: String = ""
)
