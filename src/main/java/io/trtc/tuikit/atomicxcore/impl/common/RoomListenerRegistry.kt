package io.trtc.tuikit.atomicxcore.impl.common

import java.util.concurrent.CopyOnWriteArraySet

/** A store's listeners; dispatch hands an event (a call on one listener) to each of them. */
class RoomListenerRegistry<T> {
    private val listeners = CopyOnWriteArraySet<T>()

    fun add(listener: T) {
        listeners.add(listener)
    }

    fun remove(listener: T) {
        listeners.remove(listener)
    }

    fun dispatch(event: (T) -> Unit) {
        listeners.forEach(event)
    }
}
