package io.trtc.tuikit.atomicxcore.impl.common

import java.util.concurrent.ConcurrentHashMap

/**
 * The stores of each room (room ID -> store class name -> store). As a room is entered and left it calls its
 * [RoomBoundStore]s: [setScene] before entering, [notifyInfo] once entered, [destroyRoom] after leaving, which
 * also drops the room's stores.
 */
class RoomStoreRegistry private constructor() {
    val stores = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()
    val logger = StoreLogger("RoomStoreRegistry")
    private val enteredRooms = ConcurrentHashMap<String, Any>()

    private fun roomBoundStores(roomID: String) = stores[roomID]?.values?.filterIsInstance<RoomBoundStore>().orEmpty()

    fun setScene(roomID: String, moduleType: ModuleType) {
        roomBoundStores(roomID).forEach { it.beforeEnterRoom(roomID) }
    }

    fun notifyInfo(roomID: String, info: Any) {
        enteredRooms[roomID] = info
        roomBoundStores(roomID).forEach { it.afterEnterRoom(info) }
    }

    fun destroyRoom(roomID: String) {
        roomBoundStores(roomID).forEach { it.leaveRoom(roomID) }
        stores.remove(roomID)
        enteredRooms.remove(roomID)
    }

    /** A store made for a room that is entered already is bound to it at once. */
    fun bindIfEntered(roomID: String, store: RoomBoundStore) {
        enteredRooms[roomID]?.let {
            store.beforeEnterRoom(roomID)
            store.afterEnterRoom(it)
        }
    }

    companion object {
        private val shared: RoomStoreRegistry by lazy { RoomStoreRegistry() }

        @JvmStatic
        fun getInstance() = shared

        @JvmStatic
        fun get() = shared
    }
}
