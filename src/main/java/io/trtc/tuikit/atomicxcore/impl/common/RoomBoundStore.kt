package io.trtc.tuikit.atomicxcore.impl.common

/** A store that lives with one room; [StoreRegistry] calls it as the room is entered and left. */
interface RoomBoundStore {
    fun beforeEnterRoom(roomID: String)

    /** [info] is the entered room's info. */
    fun afterEnterRoom(info: Any)

    fun leaveRoom(roomID: String)
}
