/*
 * Each class is a ready-made listener action, built once with its event data and then invoked for
 * each RoomParticipantListener it is handed to. Plain events forward users, flags and operators as
 * given. DeviceRequestEvent subclasses convert the engine request to a DeviceRequestInfo once, at
 * construction, so every listener gets the same object. In those events the request's action name,
 * not the class, decides the device reported. Several classes differ only in name and call the
 * same listener method.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.KickedOutOfRoomReason
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomUser

// The participant events that RoomEventObserver2 hands to each RoomParticipantListener.

abstract class ParticipantEvent : (RoomParticipantListener) -> Unit

class ParticipantJoinedEvent(private val user: RoomUser) : ParticipantEvent() {
    override fun invoke(listener: RoomParticipantListener) = listener.onParticipantJoined(user)
}

class ParticipantLeftEvent(private val user: RoomUser) : ParticipantEvent() {
    override fun invoke(listener: RoomParticipantListener) = listener.onParticipantLeft(user)
}

class AdminSetEvent(private val user: RoomUser) : ParticipantEvent() {
    override fun invoke(listener: RoomParticipantListener) = listener.onAdminSet(user)
}

class AdminRevokedEvent(private val user: RoomUser) : ParticipantEvent() {
    override fun invoke(listener: RoomParticipantListener) = listener.onAdminRevoked(user)
}

/**
 * The order of arguments matters: the new owner goes first and the old owner second, as
 * onOwnerChanged expects.
 */
class OwnerChangedEvent(private val newOwner: RoomUser, private val oldOwner: RoomUser) : ParticipantEvent() {
    override fun invoke(listener: RoomParticipantListener) = listener.onOwnerChanged(newOwner, oldOwner)
}

class AudiencePromotedToParticipantEvent(private val user: RoomUser) : ParticipantEvent() {
    override fun invoke(listener: RoomParticipantListener) = listener.onAudiencePromotedToParticipant(user)
}

class ParticipantDemotedToAudienceEvent(private val user: RoomUser) : ParticipantEvent() {
    override fun invoke(listener: RoomParticipantListener) = listener.onParticipantDemotedToAudience(user)
}

class UserMessageDisabledEvent(private val disable: Boolean, private val operator: RoomUser) : ParticipantEvent() {
    override fun invoke(listener: RoomParticipantListener) = listener.onUserMessageDisabled(disable, operator)
}

class AllMessagesDisabledEvent(private val disable: Boolean, private val operator: RoomUser) : ParticipantEvent() {
    override fun invoke(listener: RoomParticipantListener) = listener.onAllMessagesDisabled(disable, operator)
}

/**
 * One event covers one device type, and the flag and operator are forwarded as given.
 */
class AllDevicesDisabledEvent(private val device: DeviceType, private val disable: Boolean, private val operator: RoomUser) :
    ParticipantEvent() {
    override fun invoke(listener: RoomParticipantListener) = listener.onAllDevicesDisabled(device, disable, operator)
}

class ParticipantDeviceClosedEvent(private val device: DeviceType, private val operator: RoomUser) : ParticipantEvent() {
    override fun invoke(listener: RoomParticipantListener) = listener.onParticipantDeviceClosed(device, operator)
}

/** The engine's reasons are in the order of KickedOutOfRoomReason's codes. */
class KickedOutEvent(private val reason: TUIRoomDefine.KickedOutOfRoomReason, private val message: String) : ParticipantEvent() {
    /**
     * Maps by ordinal: an engine reason with ordinal 2 becomes whatever
     * KickedOutOfRoomReason.parse returns for 2, so reordering either enum changes the reason
     * listeners see.
     */
    override fun invoke(listener: RoomParticipantListener) =
        listener.onKickedFromRoom(KickedOutOfRoomReason.parse(reason.ordinal), message)
}

/** An event about a device request, given as its DeviceRequestInfo. */
abstract class DeviceRequestEvent(request: TUIRoomDefine.Request) : ParticipantEvent() {
    /**
     * Computed in the constructor before any listener runs; toDeviceRequestInfo derives the device
     * type from the action name.
     */
    protected val info = RoomInfoMapper.toDeviceRequestInfo(request)
}

/** An invitation to open the camera was received. */
class CameraRequestReceived(request: TUIRoomDefine.Request) : DeviceRequestEvent(request) {
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceInvitationReceived(info)
}

/**
 * The class does not choose the device: a MicRequestReceived given a request whose action ends in
 * CAMERA still reports CAMERA.
 */
class MicRequestReceived(request: TUIRoomDefine.Request) : DeviceRequestEvent(request) {
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceInvitationReceived(info)
}

/** A received invitation to open the camera was cancelled. */
class CameraRequestCancelled(request: TUIRoomDefine.Request) : DeviceRequestEvent(request) {
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceInvitationCancelled(info)
}

/** A received invitation to open the microphone was cancelled. */
class CallLogger(request: TUIRoomDefine.Request) : DeviceRequestEvent(request) {
    /**
     * This makes the same listener call as CameraRequestCancelled; only the request's action
     * decides which device listeners see.
     */
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceInvitationCancelled(info)
}

/**
 * The operator is converted with convertUser once, at construction, so null fields become empty
 * strings.
 */
class CameraRequestProcessed(request: TUIRoomDefine.Request, operator: TUIRoomDefine.UserInfo) : DeviceRequestEvent(request) {
    private val operator = operator.toAtomicRoomUser()
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceRequestProcessed(info, operator)
}

/**
 * Matches CameraRequestProcessed call for call; only the request's action tells them apart for
 * listeners.
 */
class MicRequestProcessed(request: TUIRoomDefine.Request, operator: TUIRoomDefine.UserInfo) : DeviceRequestEvent(request) {
    private val operator = operator.toAtomicRoomUser()
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceRequestProcessed(info, operator)
}

/** A user's request to open his camera was received (and stored). */
class CameraRequestStored(request: TUIRoomDefine.Request) : DeviceRequestEvent(request) {
    /**
     * This goes to onDeviceRequestReceived, unlike the invitations, which go to
     * onDeviceInvitationReceived.
     */
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceRequestReceived(info)
}

class MicRequestStored(request: TUIRoomDefine.Request) : DeviceRequestEvent(request) {
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceRequestReceived(info)
}

/**
 * A user's request is reported as withdrawn through onDeviceRequestCancelled.
 */
class CameraRequestRemoved(request: TUIRoomDefine.Request) : DeviceRequestEvent(request) {
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceRequestCancelled(info)
}

class MicRequestRemoved(request: TUIRoomDefine.Request) : DeviceRequestEvent(request) {
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceRequestCancelled(info)
}

/** A request to take a seat. */
class RequestActionFiveEvent(request: TUIRoomDefine.Request) : DeviceRequestEvent(request) {
    /**
     * It is reported as a received request, with its device still derived from the action name by
     * toDeviceRequestInfo.
     */
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceRequestReceived(info)
}

/** An invitation onto a seat. */
class RequestActionSixEvent(request: TUIRoomDefine.Request) : DeviceRequestEvent(request) {
    /**
     * It is delivered as a device invitation, through the same listener method as
     * CameraRequestReceived.
     */
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceInvitationReceived(info)
}

/** A request to share the screen. */
class RequestActionSevenEvent(request: TUIRoomDefine.Request) : DeviceRequestEvent(request) {
    /**
     * It goes through onDeviceRequestReceived, like the stored camera and microphone requests.
     */
    override fun invoke(listener: RoomParticipantListener) = listener.onDeviceRequestReceived(info)
}
