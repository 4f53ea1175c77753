package io.trtc.tuikit.atomicxcore.api.call

/** A call participant: the display name is the friend remark, else the nickname, else the id. */
data class CallParticipantInfo(
    var id: String = "",
    var name: String = "",
    var avatarURL: String = "",
    var remark: String = "",
    var status: CallParticipantStatus = CallParticipantStatus.None,
    var isMicrophoneOpened: Boolean = false,
    var isCameraOpened: Boolean = false,
    var receivedVolume: Int = 0
)
