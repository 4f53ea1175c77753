package io.trtc.tuikit.atomicxcore.api.call

/** A call: the active one, or a record among the recent calls. duration is in seconds. */
data class CallInfo(
    var callId: String = "",
    var groupId: String = "",
    var roomId: String = "",
    var inviteeIds: LinkedHashSet<String> = LinkedHashSet(),
    var inviterId: String = "",
    var mediaType: CallMediaType? = null,
    var direction: CallDirection = CallDirection.Unknown,
    var startTime: Long = 0L,
    var duration: Long = 0L
)
