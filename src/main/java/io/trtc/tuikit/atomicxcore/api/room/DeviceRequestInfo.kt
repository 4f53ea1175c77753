package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/** An invitation or a request to open a device. */
data class DeviceRequestInfo(
    val device: DeviceType = DeviceType.MICROPHONE,
    val senderUserID: String = "",
    val senderUserName: String = "",
    val timestamp: Long = 0,
)
