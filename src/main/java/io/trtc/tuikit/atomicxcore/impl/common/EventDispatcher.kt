package io.trtc.tuikit.atomicxcore.impl.common

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands what one store does to the others in the process, by event name (for example a send or a revoke done
 * through MessageInputStore/MessageActionStore reaching every MessageListStore). Listeners are held weakly, so a
 * store that is no longer used drops out without unsubscribing.
 */
object EventDispatcher {
    fun interface Listener {
        fun onEvent(event: String, params: Any?)
    }

    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<WeakReference<Listener>>>()

    fun subscribe(event: String, listener: Listener) {
        listeners.getOrPut(event) { CopyOnWriteArrayList() }.add(WeakReference(listener))
    }

    fun dispatch(event: String, params: Any?) {
        val list = listeners[event] ?: return
        list.removeAll { it.get() == null }
        list.forEach { it.get()?.onEvent(event, params) }
    }
}
