package io.trtc.tuikit.atomicxcore.impl.common

import java.util.concurrent.CopyOnWriteArrayList

/** A store's listeners; [notifyListeners] hands an event to each. */
class RoomListenerRegistry<T> {
    private val listeners = CopyOnWriteArrayList<T>()

    fun addListener(listener: T) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: T) {
        listeners.remove(listener)
    }

    fun notifyListeners(event: (T) -> Unit) {
        listeners.forEach(event)
    }
}
