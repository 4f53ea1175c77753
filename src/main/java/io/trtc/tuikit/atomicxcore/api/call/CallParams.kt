package io.trtc.tuikit.atomicxcore.api.call

/** Options of a call: data handed to the callees, seconds to wait for an answer, the chat group of a group call. */
data class CallParams(
    var userData: String = "",
    var timeout: Int = 30,
    var chatGroupId: String = ""
)
