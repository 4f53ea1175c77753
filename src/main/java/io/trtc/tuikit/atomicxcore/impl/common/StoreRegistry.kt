package io.trtc.tuikit.atomicxcore.impl.common

import java.util.concurrent.ConcurrentHashMap

/**
 * The stores kept per room (room ID -> store class name -> store) and the scene they serve. The room,
 * live and call stores tell it when a room is entered (setScene, then notifyInfo) and left (destroyRoom);
 * it hands that on to the room's RoomBoundStores, and destroyRoom also drops the room's stores.
 */
class StoreRegistry private constructor() {
    @JvmField
    val stores = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()
    @JvmField
    val logger = StoreLogger("AtomicXCore-Common", "StoreRegistry")
    @JvmField
    var moduleType = ModuleType.LIVE
    private val enteredRooms = ConcurrentHashMap<String, Any>()

    private fun roomBound(roomID: String) = stores[roomID]?.values.orEmpty().filterIsInstance<RoomBoundStore>()

    fun setScene(roomID: String, type: ModuleType) {
        logger.log(0, "setScene roomID: $roomID type: $type")
        moduleType = type
        roomBound(roomID).forEach { it.beforeEnterRoom(roomID) }
    }

    fun notifyInfo(roomID: String, info: Any) {
        enteredRooms[roomID] = info
        roomBound(roomID).forEach { it.afterEnterRoom(info) }
    }

    fun destroyRoom(roomID: String) {
        roomBound(roomID).forEach { it.leaveRoom(roomID) }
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
        private val instance = StoreRegistry()

        @JvmStatic
        fun getInstance(): StoreRegistry = instance
    }
}
