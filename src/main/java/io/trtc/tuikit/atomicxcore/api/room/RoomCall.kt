package io.trtc.tuikit.atomicxcore.api.room

/** A call to a room: who calls whom, and how it stands. */
data class RoomCall(
    val caller: RoomUser = RoomUser(),
    val callee: RoomUser = RoomUser(),
    val status: RoomCallStatus = RoomCallStatus.NONE,
)
