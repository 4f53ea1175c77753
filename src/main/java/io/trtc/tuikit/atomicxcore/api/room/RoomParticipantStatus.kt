package io.trtc.tuikit.atomicxcore.api.room

/** Where a participant stands: in the room, scheduled to attend, or called to the room. */
enum class RoomParticipantStatus {
    IN_ROOM,
    SCHEDULED,
    CALLING,
    CALL_TIMEOUT,
    CALL_REJECTED,
}
