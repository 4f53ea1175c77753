package io.trtc.tuikit.atomicxcore.api.live

/** The size of the live's video canvas and its seat layout template. */
data class LiveCanvas(val w: Int = 0, val h: Int = 0, val templateID: Int = 0)
