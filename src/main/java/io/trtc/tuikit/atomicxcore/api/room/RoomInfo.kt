/*
 * A room as the stores report it: identity, type, owner, participant count, lifecycle status,
 * schedule window, attendees and recording state. Every field has a default.
 */
package io.trtc.tuikit.atomicxcore.api.room

data class RoomInfo(
    val roomID: String = "",
    val roomName: String = "",
    val roomType: RoomType = RoomType.STANDARD,
    val roomOwner: RoomUser = RoomUser(),
    val participantCount: Int = 0,
    val createTime: Long = 0,
    val status: RoomStatus = RoomStatus.SCHEDULED,
    val isAllMessageDisabled: Boolean = false,
    val scheduledStartTime: Long = 0,
    val scheduledEndTime: Long = 0,
    val scheduleAttendees: List<RoomUser> = emptyList(),
    val recordingInfo: RecordingInfo = RecordingInfo(),
)
