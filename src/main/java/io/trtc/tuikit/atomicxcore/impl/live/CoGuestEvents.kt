package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

/** What LiveSeatObserver hands on to the guest side of CoGuestStoreImpl (invitations, removal from a seat). */
internal interface SeatEventListener {
    fun onInvitationCancelled(request: TUIRoomDefine.Request)
    /** An invitation onto a seat arrived. */
    fun onKickedOutEvent(request: TUIRoomDefine.Request, store: CoGuestStoreImpl)
    fun onKickedOffSeat(seatIndex: Int, operateUser: TUIRoomDefine.UserInfo)
}

/** What LiveSeatObserver hands on to the host side of CoGuestStoreImpl (seat applications). */
internal interface RequestEventListener {
    fun onRequestCancelled(request: TUIRoomDefine.Request, operateUser: TUIRoomDefine.UserInfo)
    fun onRequestReceived(request: TUIRoomDefine.Request, store: CoGuestStoreImpl)
    fun onRequestProcessed(request: TUIRoomDefine.Request, operateUser: TUIRoomDefine.UserInfo)
}
