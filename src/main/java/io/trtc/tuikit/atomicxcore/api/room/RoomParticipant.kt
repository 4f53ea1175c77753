/*
 * One participant as the room shows them: profile fields, role, presence status, on/off state of
 * microphone, camera and screen share, a message ban and string metadata.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus

data class RoomParticipant(
    val userID: String = "",
    val userName: String = "",
    val avatarURL: String = "",
    val nameCard: String = "",
    val role: ParticipantRole = ParticipantRole.GENERAL_USER,
    val status: RoomParticipantStatus = RoomParticipantStatus.IN_ROOM,
    val microphoneStatus: DeviceStatus = DeviceStatus.OFF,
    val cameraStatus: DeviceStatus = DeviceStatus.OFF,
    val screenShareStatus: DeviceStatus = DeviceStatus.OFF,
    val isMessageDisabled: Boolean = false,
    val metaData: Map<String, String> = emptyMap(),
)
