package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus

/** The user on a seat, with the state of their microphone and camera and whether they may open them. */
data class SeatUserInfo(
    val userID: String = "",
    val userName: String = "",
    val avatarURL: String = "",
    val role: Role = Role.GENERAL_USER,
    val liveID: String = "",
    val microphoneStatus: DeviceStatus = DeviceStatus.OFF,
    val allowOpenMicrophone: Boolean = true,
    val cameraStatus: DeviceStatus = DeviceStatus.OFF,
    val allowOpenCamera: Boolean = true
)
