package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import state.StateHolder

/**
 * Room participant list and device state.
 */
data class RoomParticipantState(
    val participantList: StateHolder<List<RoomParticipant>>,
    val participantListCursor: StateHolder<String>,
    val audienceList: StateHolder<List<RoomUser>>,
    val audienceListCursor: StateHolder<String>,
    val adminList: StateHolder<List<RoomUser>>,
    val messageDisabledUserList: StateHolder<List<RoomUser>>,
    val participantListWithVideo: StateHolder<List<RoomParticipant>>,
    val participantWithScreen: StateHolder<RoomParticipant?>,
    val pendingDeviceApplications: StateHolder<List<DeviceRequestInfo>>,
    val pendingDeviceInvitations: StateHolder<List<DeviceRequestInfo>>,
    /** Per-user value for each speaking user, keyed by user ID. */
    val speakingUsers: StateHolder<Map<String, Int>>,
    /** Network quality for each user, keyed by user ID. */
    val networkQualities: StateHolder<Map<String, NetworkInfo>>,
    val pendingParticipantList: StateHolder<List<RoomParticipant>>,
    val localParticipant: StateHolder<RoomParticipant?>,
)
