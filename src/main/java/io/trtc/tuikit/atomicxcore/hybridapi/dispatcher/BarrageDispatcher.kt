/*
 * Forwards the barrage message list of the live room given by liveID to hybrid listeners as a JSON
 * string, on each change collected on the main thread and on demand for the current value.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.getSharedGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * BarrageStore 事件分发器。
 */
class BarrageDispatcher(
    private val liveID: String,
    eventEmitter: (eventName: String, data: String) -> Unit,
) : Dispatcher(eventEmitter) {

    private val baseKey = HybridListenerKey(
        "state",
        "BarrageStore",
        "",
        liveID,
        null,
    )

    override fun startObserving() {
        getObserverScope().launch(Dispatchers.Main) {
            // The list goes through the shared Gson, so the payload is a JSON string, the same
            // form dispatchCurrentState sends.
            BarrageStore.create(liveID).barrageState.messageList.collect { list ->
                dispatchEvent(baseKey.copy(name = "messageList"), mapOf("messageList" to getSharedGson().toJson(list)))
            }
        }
    }

    override fun stopObserving() {
        getKeys().clear()
    }

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = BarrageStore.create(liveID).barrageState
        // Only messageList is answered; any other name sends nothing.
        when (key.name) {
            "messageList" -> dispatchEvent(key, mapOf("messageList" to getSharedGson().toJson(state.messageList.value)))
        }
    }
}
