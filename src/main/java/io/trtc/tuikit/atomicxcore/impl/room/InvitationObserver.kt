/*
 * Turns the engine's conference-invitation events into calls on the store's roomListeners. Each
 * event that carries a room and an invitation goes through notify, which maps both once and passes
 * the results to every listener it reaches. The handled-on-another-device event has no invitation
 * and maps only the room. toRoomCall is shared with the paging callback that lists a room's calls,
 * so live events and fetched pages report call status the same way.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.CallRejectionReason
import io.trtc.tuikit.atomicxcore.api.room.RoomCall
import io.trtc.tuikit.atomicxcore.api.room.RoomCallStatus

/** The engine's call-to-room events for RoomStore's listeners. */
class InvitationObserver(private val store: RoomStoreImpl) : TUIConferenceInvitationManager.Observer() {
    /**
     * Maps once before the loop, so each listener notified receives the same RoomInfo and RoomCall
     * objects.
     */
    private fun notify(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation,
                       event: (io.trtc.tuikit.atomicxcore.api.room.RoomListener, io.trtc.tuikit.atomicxcore.api.room.RoomInfo, RoomCall) -> Unit) {
        val info = RoomInfoMapper.toRoomInfo(roomInfo)
        val call = toRoomCall(invitation)
        store.roomListeners.notifyListeners { event(it, info, call) }
    }

    /**
     * extensionInfo is captured by the lambda and reaches each listener unchanged.
     */
    override fun onReceiveInvitation(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation, extensionInfo: String) =
        notify(roomInfo, invitation) { listener, info, call -> listener.onCallReceived(info, call, extensionInfo) }

    override fun onInvitationCancelled(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation) =
        notify(roomInfo, invitation) { listener, info, call -> listener.onCallCancelled(info, call) }

    override fun onInvitationAccepted(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation) =
        notify(roomInfo, invitation) { listener, info, call -> listener.onCallAccepted(info, call) }

    override fun onInvitationRejected(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation,
                                      reason: TUIConferenceInvitationManager.RejectedReason) {
        // Only IN_OTHER_CONFERENCE keeps its own meaning; every other engine reason is reported as
        // a plain REJECTED.
        val rejection = if (reason == TUIConferenceInvitationManager.RejectedReason.IN_OTHER_CONFERENCE) CallRejectionReason.IN_OTHER_ROOM else CallRejectionReason.REJECTED
        notify(roomInfo, invitation) { listener, info, call -> listener.onCallRejected(info, call, rejection) }
    }

    override fun onInvitationTimeout(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation) =
        notify(roomInfo, invitation) { listener, info, call -> listener.onCallTimeout(info, call) }

    /**
     * The admin is mapped with convertUser, so null engine fields reach listeners as empty
     * strings.
     */
    override fun onInvitationRevokedByAdmin(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation,
                                            admin: TUIRoomDefine.UserInfo) =
        notify(roomInfo, invitation) { listener, info, call -> listener.onCallRevokedByAdmin(info, call, admin.toAtomicRoomUser()) }

    /**
     * With no invitation to map, this bypasses notify, and only the room info and the accepted
     * flag reach listeners.
     */
    override fun onInvitationHandledByOtherDevice(roomInfo: TUIRoomDefine.RoomInfo, accepted: Boolean) {
        val info = RoomInfoMapper.toRoomInfo(roomInfo)
        store.roomListeners.notifyListeners { it.onCallHandledByOtherDevice(info, accepted) }
    }

    companion object {
        /**
         * PENDING maps to CALLING, TIMEOUT and REJECTED map to their own statuses, and every other
         * invitation status maps to NONE.
         */
        fun toRoomCall(invitation: TUIConferenceInvitationManager.Invitation) = RoomCall(
            invitation.inviter.toAtomicRoomUser(),
            invitation.invitee.toAtomicRoomUser(),
            when (invitation.status) {
                TUIConferenceInvitationManager.InvitationStatus.PENDING -> RoomCallStatus.CALLING
                TUIConferenceInvitationManager.InvitationStatus.TIMEOUT -> RoomCallStatus.TIMEOUT
                TUIConferenceInvitationManager.InvitationStatus.REJECTED -> RoomCallStatus.REJECTED
                else -> RoomCallStatus.NONE
            },
        )
    }
}
