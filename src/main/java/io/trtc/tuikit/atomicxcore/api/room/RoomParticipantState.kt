package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * Room participant list and device state.
 */
data class RoomParticipantState(
    val participantList: StateFlow<List<RoomParticipant>>,
    val participantListCursor: StateFlow<String>,
    val audienceList: StateFlow<List<RoomUser>>,
    val audienceListCursor: StateFlow<String>,
    val adminList: StateFlow<List<RoomUser>>,
    val messageDisabledUserList: StateFlow<List<RoomUser>>,
    val participantListWithVideo: StateFlow<List<RoomParticipant>>,
    val participantWithScreen: StateFlow<RoomParticipant?>,
    val pendingDeviceApplications: StateFlow<List<DeviceRequestInfo>>,
    val pendingDeviceInvitations: StateFlow<List<DeviceRequestInfo>>,
    /** Per-user value for each speaking user, keyed by user ID. */
    val speakingUsers: StateFlow<Map<String, Int>>,
    /** Network quality for each user, keyed by user ID. */
    val networkQualities: StateFlow<Map<String, NetworkInfo>>,
    val pendingParticipantList: StateFlow<List<RoomParticipant>>,
    val localParticipant: StateFlow<RoomParticipant?>,
)
