/*
 * Forwards the base beauty store's smoothing, whiteness and ruddy levels to a hybrid event emitter
 * as "state" events. startObserving streams every change on the main thread, while
 * dispatchCurrentState answers one key with the value held now.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BaseBeautyDispatcher(
    eventEmitter: (String, String) -> Unit,
) : Dispatcher(eventEmitter) {

    /**
     * Template key: each event copies it with name set to the property, so the events are told
     * apart by name alone.
     */
    private val baseKey = HybridListenerKey("state", "BaseBeautyStore", "", null, null)

    override fun startObserving() {
        // Each flow gets its own coroutine because collect suspends until its flow ends, so
        // collecting them in sequence would stall the later ones.
        observerScope.launch(Dispatchers.Main) {
            BaseBeautyStore.shared().baseBeautyState.smoothLevel.collect { value ->
                dispatchEvent(baseKey.copy(name = "smoothLevel"), mapOf("smoothLevel" to value))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            BaseBeautyStore.shared().baseBeautyState.whitenessLevel.collect { value ->
                dispatchEvent(baseKey.copy(name = "whitenessLevel"), mapOf("whitenessLevel" to value))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            BaseBeautyStore.shared().baseBeautyState.ruddyLevel.collect { value ->
                dispatchEvent(baseKey.copy(name = "ruddyLevel"), mapOf("ruddyLevel" to value))
            }
        }
    }

    override fun stopObserving() {
        keys.clear()
    }

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = BaseBeautyStore.shared().baseBeautyState
        // A name other than these three dispatches nothing.
        when (key.name) {
            "smoothLevel" -> dispatchEvent(key, mapOf("smoothLevel" to state.smoothLevel.value))
            "whitenessLevel" -> dispatchEvent(key, mapOf("whitenessLevel" to state.whitenessLevel.value))
            "ruddyLevel" -> dispatchEvent(key, mapOf("ruddyLevel" to state.ruddyLevel.value))
        }
    }
}
