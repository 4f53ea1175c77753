package io.trtc.tuikit.atomicxcore.impl.common

import java.util.concurrent.CopyOnWriteArrayList

/** The listeners of one store; notify calls each of them. */
class RoomListenerRegistry<T> {
    @JvmField
    val listeners = CopyOnWriteArrayList<T>()

    fun add(listener: T?) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
    }

    fun remove(listener: T?) {
        listeners.remove(listener)
    }

    fun notify(block: T.() -> Unit) {
        listeners.forEach { it.block() }
    }

    fun dispatch(block: (T) -> Unit) = listeners.forEach(block)
}
