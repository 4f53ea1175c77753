/*
 * Callbacks for room participant events. Every method has an empty body, so a subclass overrides
 * only what it needs. The events cover membership and role changes, removal from the room, message
 * bans, device control, device invitations and device requests. Where an action has an actor, the
 * event carries that actor as a RoomUser.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/** Events of a room's participants; override those you need. */
abstract class RoomParticipantListener {
    open fun onParticipantJoined(participant: RoomUser) {}

    open fun onParticipantLeft(participant: RoomUser) {}

    open fun onAdminSet(userInfo: RoomUser) {}

    open fun onAdminRevoked(userInfo: RoomUser) {}

    /**
     * The new owner comes first and the previous owner second.
     */
    open fun onOwnerChanged(newOwner: RoomUser, oldOwner: RoomUser) {}

    open fun onAudiencePromotedToParticipant(userInfo: RoomUser) {}

    open fun onParticipantDemotedToAudience(userInfo: RoomUser) {}

    open fun onKickedFromRoom(reason: KickedOutOfRoomReason, message: String) {}

    open fun onUserMessageDisabled(disable: Boolean, operator: RoomUser) {}

    open fun onAllMessagesDisabled(disable: Boolean, operator: RoomUser) {}

    open fun onAllDevicesDisabled(device: DeviceType, disable: Boolean, operator: RoomUser) {}

    open fun onParticipantDeviceClosed(device: DeviceType, operator: RoomUser) {}

    /**
     * Invitation and request callbacks all carry a DeviceRequestInfo that names the device, the
     * sender's ID and name, and a timestamp.
     */
    open fun onDeviceInvitationReceived(invitation: DeviceRequestInfo) {}

    open fun onDeviceInvitationCancelled(invitation: DeviceRequestInfo) {}

    open fun onDeviceInvitationAccepted(invitation: DeviceRequestInfo, operator: RoomUser) {}

    open fun onDeviceInvitationDeclined(invitation: DeviceRequestInfo, operator: RoomUser) {}

    open fun onDeviceInvitationTimeout(invitation: DeviceRequestInfo) {}

    open fun onDeviceRequestReceived(request: DeviceRequestInfo) {}

    open fun onDeviceRequestCancelled(request: DeviceRequestInfo) {}

    open fun onDeviceRequestProcessed(request: DeviceRequestInfo, operator: RoomUser) {}
}
