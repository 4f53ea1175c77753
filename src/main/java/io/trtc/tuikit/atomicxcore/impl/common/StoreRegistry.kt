package io.trtc.tuikit.atomicxcore.impl.common

import java.util.concurrent.ConcurrentHashMap

/**
 * The stores of each room, by room ID then store class name. Entering a room (setScene, then notifyInfo)
 * and leaving it (destroyRoom) run the RoomBoundStore hooks of the stores made for that room.
 */
class StoreRegistry private constructor() {
    val logger = StoreLogger("AtomicXCore", "StoreRegistry")
    val stores = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()
    val roomStores get() = stores
    @Volatile
    var moduleType: ModuleType? = null

    fun setScene(roomID: String, type: ModuleType) {
        moduleType = type
        boundStores(roomID).forEach { it.beforeEnterRoom(roomID) }
    }

    fun notifyInfo(roomID: String, info: Any) {
        boundStores(roomID).forEach { it.afterEnterRoom(info) }
    }

    fun destroyRoom(roomID: String) {
        boundStores(roomID).forEach { it.didLeaveRoom(roomID) }
    }

    private fun boundStores(roomID: String) = stores[roomID]?.values?.filterIsInstance<RoomBoundStore>().orEmpty()

    companion object {
        @JvmStatic
        val instance = StoreRegistry()

        @JvmStatic
        fun get() = instance
    }
}
