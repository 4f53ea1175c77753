package io.trtc.tuikit.atomicxcore.api.room

/** A user as the room shows him. */
data class RoomUser(
    val userID: String = "",
    val userName: String = "",
    val avatarURL: String = "",
)
