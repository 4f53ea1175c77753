package io.trtc.tuikit.atomicxcore.api.room

/** What a new room starts with. */
data class CreateRoomOptions(
    val roomName: String = "",
    val password: String = "",
)

/** A scheduled room: its name, times (seconds) and attendees. */
data class ScheduleRoomOptions(
    val roomName: String = "",
    val scheduledStartTime: Long = 0,
    val scheduledEndTime: Long = 0,
    val scheduleAttendees: List<String> = emptyList(),
) {
    enum class ModifyFlag { ROOM_NAME, SCHEDULE_START_TIME, SCHEDULE_END_TIME }
}

/** The room's changeable settings; the flags name those that change. */
data class UpdateRoomOptions(
    val roomName: String = "",
    val password: String = "",
) {
    enum class ModifyFlag(val value: Int) { ROOM_NAME(1), PASSWORD(2) }
}

class StartRecordingOptions
