package io.trtc.tuikit.atomicxcore.impl.common

/** A store bound to one room: StoreRegistry calls these as the room is entered and left. */
interface RoomBoundStore {
    fun beforeEnterRoom(roomID: String)
    fun afterEnterRoom(info: Any)
    fun didLeaveRoom(roomID: String)
}
