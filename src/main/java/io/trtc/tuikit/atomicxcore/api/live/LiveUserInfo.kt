package io.trtc.tuikit.atomicxcore.api.live

/** A user of a live as listeners and lists see them. */
data class LiveUserInfo(
    val userID: String = "",
    val userName: String = "",
    val avatarURL: String = ""
)
