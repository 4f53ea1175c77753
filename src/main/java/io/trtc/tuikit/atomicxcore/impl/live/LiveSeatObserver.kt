/*
 * Turns room-engine seat, audio and request events into changes on a CoGuestStoreImpl and into
 * calls on its seat and request dispatchers. Seat-list changes are applied only for the store's
 * own roomId, while audio changes are applied whatever room they come from. Take-seat applications
 * are added to applicants and pendingApplications on receipt and go through removeApplicant once
 * cancelled or processed. An incoming invitation is kept in pendingInvitation until it is
 * cancelled.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import kotlinx.coroutines.flow.update

internal class LiveSeatObserver(private val store: CoGuestStoreImpl) : TUIRoomObserver() {

    override fun onSeatListChanged(
        roomId: String,
        seatList: List<TUIRoomDefine.SeatFullInfo?>,
        newlySeatedUsers: List<TUIRoomDefine.SeatUserInfo?>,
        newlyLeftUsers: List<TUIRoomDefine.SeatUserInfo?>
    ) {
        // Events for another room are ignored, so they cannot overwrite this store's seats.
        if (roomId != store.roomId) return
        store.updateSeatList(seatList)
    }

    override fun onUserAudioStateChanged(userID: String, hasAudio: Boolean, reason: TUIRoomDefine.ChangeReason) {
        if (hasAudio) {
            // audioUsers is updated for any user, seated or not, while below only the seatList
            // entries whose userID matches are changed.
            store.audioUsers.add(userID)
        } else {
            store.audioUsers.remove(userID)
        }

        val newStatus = if (hasAudio) DeviceStatus.ON else DeviceStatus.OFF
        // update reruns the lambda if seatList changed in the meantime. Example: the entries are a
        // (OFF) and b, and an event arrives for a with hasAudio true; the result has a ON and b
        // untouched. If the userID sits on no seat, the new list equals the old one and StateFlow
        // emits nothing.
        store.seatList.update { current ->
            current.map { seatInfo ->
                if (seatInfo.userID == userID) {
                    seatInfo.copy(microphoneStatus = newStatus)
                } else {
                    seatInfo
                }
            }
        }
    }

    override fun onRequestCancelled(request: TUIRoomDefine.Request, operateUser: TUIRoomDefine.UserInfo) {
        when (request.requestAction) {
            TUIRoomDefine.RequestAction.REQUEST_REMOTE_USER_ON_SEAT -> {
                store.pendingInvitation = null
                store.seatEventDispatcher.notifyListeners { listener -> listener.onInvitationCancelled(request) }
            }
            TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT -> {
                val userId = request.fromUser.userId
                // State changes before dispatch, so listeners that read the store see it already
                // updated.
                store.removeApplicant(userId)
                store.requestEventDispatcher.notifyListeners { listener -> listener.onRequestCancelled(request, operateUser) }
            }
            else -> {}
        }
    }

    override fun onRequestReceived(request: TUIRoomDefine.Request) {
        when (request.requestAction) {
            TUIRoomDefine.RequestAction.REQUEST_REMOTE_USER_ON_SEAT -> {
                store.pendingInvitation = request
                store.seatEventDispatcher.notifyListeners { listener -> listener.onKickedOutEvent(request, store) }
            }
            TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT -> {
                // This assigns a new collection with the converted user added, which makes
                // applicants emit.
                store.applicants.value += UserInfoConverter.convert(request.fromUser)
                val userId = request.fromUser.userId
                // Requests are keyed by user ID, so a later application from the same user
                // replaces the earlier request.
                store.pendingApplications[userId] = request
                store.requestEventDispatcher.notifyListeners { listener -> listener.onRequestReceived(request, store) }
            }
            else -> {}
        }
    }

    override fun onRequestProcessed(request: TUIRoomDefine.Request, operateUser: TUIRoomDefine.UserInfo) {
        when (request.requestAction) {
            TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT -> {
                val userId = request.fromUser.userId
                store.removeApplicant(userId)
                store.requestEventDispatcher.notifyListeners { listener -> listener.onRequestProcessed(request, operateUser) }
            }
            else -> {}
        }
    }

    /**
     * Nothing in the store changes here; listeners only receive the seat index and the operating
     * user.
     */
    override fun onKickedOffSeat(seatIndex: Int, operateUser: TUIRoomDefine.UserInfo, extensionInfo: String) {
        store.seatEventDispatcher.notifyListeners { listener -> listener.onKickedOffSeat(seatIndex, operateUser) }
    }
}
