package io.trtc.tuikit.atomicxcore.impl.common

import java.util.concurrent.ConcurrentHashMap

/**
 * The stores of each room, by room ID then store class name. Entering a room (setScene, then notifyInfo)
 * and leaving it (destroyRoom) run the RoomBoundStore hooks of the stores made for that room; a store made
 * while its room is entered runs the entry hooks as it is added.
 */
class StoreRegistry private constructor() {
    val logger = StoreLogger("AtomicXCore", "StoreRegistry")
    val stores: ConcurrentHashMap<String, ConcurrentHashMap<String, Any>> = object : ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>() {
        override fun get(key: String): ConcurrentHashMap<String, Any> = super.get(key) ?: computeIfAbsent(key) { RoomStores(it) }
    }
    val roomStores get() = stores
    @Volatile
    var moduleType: ModuleType? = null
    /** The entered rooms: their info once entry finished, else ENTERING. */
    private val entered = ConcurrentHashMap<String, Any>()

    fun setScene(roomID: String, type: ModuleType) {
        moduleType = type
        entered[roomID] = ENTERING
        boundStores(roomID).forEach { it.beforeEnterRoom(roomID) }
    }

    fun notifyInfo(roomID: String, info: Any) {
        entered[roomID] = info
        boundStores(roomID).forEach { it.afterEnterRoom(info) }
    }

    fun destroyRoom(roomID: String) {
        entered.remove(roomID)
        boundStores(roomID).forEach { it.didLeaveRoom(roomID) }
    }

    private fun boundStores(roomID: String) = stores[roomID]?.values?.filterIsInstance<RoomBoundStore>().orEmpty()

    private inner class RoomStores(private val roomID: String) : ConcurrentHashMap<String, Any>() {
        override fun putIfAbsent(key: String, value: Any): Any? = super.putIfAbsent(key, value).also { if (it == null) added(value) }

        override fun put(key: String, value: Any): Any? = super.put(key, value).also { if (it == null) added(value) }

        private fun added(store: Any) {
            val info = entered[roomID]
            if (store is RoomBoundStore && info != null) {
                store.beforeEnterRoom(roomID)
                if (info !== ENTERING) store.afterEnterRoom(info)
            }
        }
    }

    companion object {
        private val ENTERING = Any()

        @JvmStatic
        val instance = StoreRegistry()

        @JvmStatic
        fun get() = instance
    }
}
