package io.trtc.tuikit.atomicxcore.impl.common

/** A store kept per room: StoreRegistry calls these as its room is entered and left. */
interface RoomBoundStore {
    fun beforeEnterRoom(roomID: String)
    fun afterEnterRoom(info: Any)
    fun leaveRoom(roomID: String)
}
