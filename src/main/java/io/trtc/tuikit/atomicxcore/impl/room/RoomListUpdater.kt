package io.trtc.tuikit.atomicxcore.impl.room

import kotlinx.coroutines.flow.MutableStateFlow

/** Updates a published list in place by key. */
object RoomListUpdater {
    /** Replaces the item with the same key where it stands, or appends it. */
    @JvmStatic
    fun <T, K> addOrUpdate(state: MutableStateFlow<List<T>>, item: T, key: (T) -> K) {
        val list = state.value
        val index = list.indexOfFirst { key(it) == key(item) }
        state.value = if (index == -1) list + item else list.toMutableList().also { it[index] = item }
    }
}
