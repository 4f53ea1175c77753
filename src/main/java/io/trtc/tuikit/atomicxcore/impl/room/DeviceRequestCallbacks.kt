/*
 * Completion callbacks for the engine's device requests, each tidying the store's
 * deviceRequestManager when an answer or a cancel arrives. OpenDeviceRequestCallback handles the
 * answer to the invitation to open userID's device. It removes that invitation from the manager
 * and from pendingDeviceInvitations before listeners hear of an acceptance, a decline or a
 * timeout. RequestToOpenDeviceCallback forgets the sent request for its device only when the
 * answering request ID matches. Both then report to the optional CompletionHandler. The plain
 * function objects each remove one cached entry.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * The answer to an invitation to open [userID]'s device: the invitation is done with, its listeners hear the
 * answer, and the handler succeeds only when it was accepted.
 */
class OpenDeviceRequestCallback(
    private val store: RoomStore2,
    private val device: DeviceType,
    private val handler: CompletionHandler?,
    private val userID: String,
) : TUIRoomDefine.RequestCallback {
    /**
     * Does the shared clean-up, then builds the listener event from the stored request. If the
     * manager no longer holds an invitation for this user and device, nothing is removed and no
     * listener is told, but the caller's handler still runs afterwards. The filter drops every
     * pending entry equal to the mapped DeviceRequestInfo, so it depends on that type's equality.
     */
    private fun finish(notifier: ((TUIRoomDefine.Request) -> (RoomParticipantListener) -> Unit)?) {
        val manager = store.deviceRequestManager
        val request = manager.getInvitation(userID, device) ?: return
        manager.removeInvitation(userID, device)
        val info = RoomInfoMapper.toDeviceRequestInfo(request)
        @Suppress("UNCHECKED_CAST")
        val pending = manager.pendingDeviceInvitations as kotlinx.coroutines.flow.MutableStateFlow<List<Any>>
        pending.value = pending.value.filter { it != info }
        // The notifier is null for a cancel or an error, so those outcomes only clean up;
        // otherwise it turns the stored request into a per-listener event.
        notifier?.let { store.listenerHolder.notifyListeners(it(request)) }
    }

    override fun onAccepted(requestId: String, userId: String) {
        finish { DeviceInvitationAcceptedNotifier(it) as (RoomParticipantListener) -> Unit }
        // Success is reported after the clean-up, so a handler that reads the manager already
        // finds the invitation gone.
        handler?.onSuccess()
    }

    override fun onRejected(requestId: String, userId: String, message: String) {
        finish { DeviceInvitationDeclinedNotifier(it) as (RoomParticipantListener) -> Unit }
        // The engine's message gets a prefix and the generic FAILED code, so "busy" reaches the
        // handler as "rejected: busy".
        handler?.onFailure(TUICommonDefine.Error.FAILED.value, "rejected: $message")
    }

    override fun onCancelled(requestId: String, userId: String) {
        finish(null)
        handler?.onFailure(TUICommonDefine.Error.FAILED.value, "cancelled")
    }

    override fun onTimeout(requestId: String, userId: String) {
        finish { DeviceInvitationTimeoutNotifier(it) as (RoomParticipantListener) -> Unit }
        handler?.onFailure(TUICommonDefine.Error.FAILED.value, "timeout")
    }

    override fun onError(requestId: String, userId: String, error: TUICommonDefine.Error, message: String) {
        finish(null)
        // Only errors keep the engine's own code and message unchanged.
        handler?.onFailure(error.value, message)
    }
}

/** The admins' answer to this user's request to open his device; the handler succeeds when it was approved. */
class RequestToOpenDeviceCallback(
    private val store: RoomStore2,
    private val device: DeviceType,
    private val handler: CompletionHandler?,
) : TUIRoomDefine.RequestCallback {
    /**
     * Removes the device's sent request only when its ID matches this answer, so a late answer to
     * an older request leaves a newer request for the same device in place.
     */
    private fun finish(requestId: String) {
        if (store.deviceRequestManager.sentRequestsByDevice[device]?.requestId == requestId) {
            store.deviceRequestManager.sentRequestsByDevice.remove(device)
        }
    }

    override fun onAccepted(requestId: String, userId: String) {
        finish(requestId)
        handler?.onSuccess()
    }

    override fun onRejected(requestId: String, userId: String, message: String) {
        finish(requestId)
        handler?.onFailure(TUICommonDefine.Error.FAILED.value, "rejected: $message")
    }

    override fun onCancelled(requestId: String, userId: String) {
        finish(requestId)
        handler?.onFailure(TUICommonDefine.Error.FAILED.value, "cancelled")
    }

    override fun onTimeout(requestId: String, userId: String) {
        finish(requestId)
        handler?.onFailure(TUICommonDefine.Error.FAILED.value, "timeout")
    }

    override fun onError(requestId: String, userId: String, error: TUICommonDefine.Error, message: String) {
        finish(requestId)
        handler?.onFailure(error.value, message)
    }
}

/** After this user's request to open [device] was cancelled. */
class CancelDeviceRequestCallback(private val store: RoomStore2, private val device: DeviceType) : () -> Unit {
    /**
     * Drops whatever request is recorded for the device, without comparing request IDs.
     */
    override fun invoke() {
        store.deviceRequestManager.sentRequestsByDevice.remove(device)
    }
}

/** After the invitation to open [userID]'s device was cancelled. */
class CancelRequestCallback(private val store: RoomStore2, private val userID: String, private val device: DeviceType) : () -> Unit {
    override fun invoke() {
        store.deviceRequestManager.removeInvitation(userID, device)
    }
}

/** After a user's request to open his device was answered. */
class AcceptDeviceRequestCallback(private val store: RoomStore2, private val device: DeviceType, private val userID: String) : () -> Unit {
    override fun invoke() {
        store.deviceRequestManager.removeCachedRequest(userID, device)
    }
}

/** After an invitation to open this user's device was answered. */
class AcceptDeviceInvitationCallback(private val store: RoomStore2, private val inviterID: String, private val device: DeviceType) : () -> Unit {
    override fun invoke() {
        // Unlike the user-first removeInvitation and removeCachedRequest calls, removeApplication
        // takes the device first and the inviter's ID second.
        store.deviceRequestManager.removeApplication(device, inviterID)
    }
}
