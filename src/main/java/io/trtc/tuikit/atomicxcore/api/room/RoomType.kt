package io.trtc.tuikit.atomicxcore.api.room

/** STANDARD: everyone takes part; WEBINAR: the owner and those promoted speak, the rest are audience. */
enum class RoomType(val value: Int) {
    STANDARD(1),
    WEBINAR(2),
}
