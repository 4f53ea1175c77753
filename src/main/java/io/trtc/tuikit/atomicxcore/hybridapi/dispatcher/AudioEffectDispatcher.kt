/*
 * Bridges the shared AudioEffectStore state to hybrid listeners as named events. startObserving
 * collects four state flows on the main thread and sends each change through dispatchEvent under a
 * key named after that field, while dispatchCurrentState sends the current value for one requested
 * key name.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AudioEffectStore 事件分发器。
 */
class AudioEffectDispatcher(
    eventEmitter: (eventName: String, data: String) -> Unit,
) : Dispatcher(eventEmitter) {

    /**
     * Template key for every event from this store; each dispatch copies it with name set to the
     * field being reported.
     */
    private val baseKey = HybridListenerKey(
        "state",
        "AudioEffectStore",
        "",
        null,
        null,
    )

    override fun startObserving() {
        // Each flow gets its own coroutine because collect suspends while the flow stays active,
        // so collects in sequence would block the later ones.
        getObserverScope().launch(Dispatchers.Main) {
            AudioEffectStore.shared().audioEffectState.audioChangerType.collect { type ->
                dispatchEvent(baseKey.copy(name = "audioChangerType"), mapOf("audioChangerType" to type.value))
            }
        }
        getObserverScope().launch(Dispatchers.Main) {
            AudioEffectStore.shared().audioEffectState.audioReverbType.collect { type ->
                dispatchEvent(baseKey.copy(name = "audioReverbType"), mapOf("audioReverbType" to type.value))
            }
        }
        getObserverScope().launch(Dispatchers.Main) {
            AudioEffectStore.shared().audioEffectState.isEarMonitorOpened.collect { isOpened ->
                dispatchEvent(baseKey.copy(name = "isEarMonitorOpened"), mapOf("isEarMonitorOpened" to isOpened))
            }
        }
        getObserverScope().launch(Dispatchers.Main) {
            AudioEffectStore.shared().audioEffectState.earMonitorVolume.collect { volume ->
                dispatchEvent(baseKey.copy(name = "earMonitorVolume"), mapOf("earMonitorVolume" to volume))
            }
        }
    }

    override fun stopObserving() {
        getKeys().clear()
    }

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = AudioEffectStore.shared().audioEffectState
        // Names outside these four match no branch and send nothing; changer and reverb types read
        // the current value, then its value property, matching what the collectors send.
        when (key.name) {
            "isEarMonitorOpened" -> dispatchEvent(key, mapOf("isEarMonitorOpened" to state.isEarMonitorOpened.value))
            "earMonitorVolume" -> dispatchEvent(key, mapOf("earMonitorVolume" to state.earMonitorVolume.value))
            "audioChangerType" -> dispatchEvent(key, mapOf("audioChangerType" to state.audioChangerType.value.value))
            "audioReverbType" -> dispatchEvent(key, mapOf("audioReverbType" to state.audioReverbType.value.value))
        }
    }
}
