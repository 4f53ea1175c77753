/*
 * Bridges the shared LiveListStore to a hybrid layer by turning its state values and listener
 * callbacks into events tagged with a HybridListenerKey. dispatchCurrentState sends a one-off
 * snapshot of one named state field. startObserving launches main-dispatcher collectors for
 * liveList, liveListCursor and currentLive and registers a LiveListListener. stopObserving clears
 * keys and unregisters that listener. Object values are serialized to JSON with sharedGson, while
 * the cursor is passed as it is.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.live.LiveEndedReason
import io.trtc.tuikit.atomicxcore.api.live.LiveKickedOutReason
import io.trtc.tuikit.atomicxcore.api.live.LiveListListener
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LiveListDispatcher(eventEmitter: (String, String) -> Unit) : Dispatcher(eventEmitter) {

    /**
     * Template key that every emitted event copies, replacing the name and, for callbacks, setting
     * type to "listener".
     */
    private val baseKey = HybridListenerKey("state", "LiveListStore", "", null, null)
    /**
     * Holds the registered listener so stopObserving can remove that same instance; null means
     * none is registered.
     */
    private var eventListener: LiveListListener? = null

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = LiveListStore.shared().liveState
        // A name other than the three handled here matches no branch, so nothing is dispatched.
        when (key.name) {
            "liveList" -> {
                val value = state.liveList.value
                dispatchEvent(key, mapOf("liveList" to sharedGson.toJson(value)))
            }
            "liveListCursor" -> {
                val value = state.liveListCursor.value
                dispatchEvent(key, mapOf("liveListCursor" to value))
            }
            "currentLive" -> {
                val value = state.currentLive.value
                dispatchEvent(key, mapOf("currentLive" to sharedGson.toJson(value)))
            }
        }
    }

    override fun startObserving() {
        observerScope.launch(Dispatchers.Main) {
            // Each collector emits on every new value of its flow, using the same key name and
            // payload field as the snapshot in dispatchCurrentState.
            LiveListStore.shared().liveState.liveList.collect { value ->
                val key = baseKey.copy(name = "liveList")
                dispatchEvent(key, mapOf("liveList" to sharedGson.toJson(value)))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            LiveListStore.shared().liveState.liveListCursor.collect { value ->
                val key = baseKey.copy(name = "liveListCursor")
                dispatchEvent(key, mapOf("liveListCursor" to value))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            LiveListStore.shared().liveState.currentLive.collect { value ->
                val key = baseKey.copy(name = "currentLive")
                dispatchEvent(key, mapOf("currentLive" to sharedGson.toJson(value)))
            }
        }

        val listener = object : LiveListListener() {
            override fun onKickedOutOfLive(liveID: String, reason: LiveKickedOutReason, message: String) {
                val key = baseKey.copy(type = "listener", name = "onKickedOutOfLive")
                // The reason is sent as its value property rather than the enum itself.
                dispatchEvent(key, mapOf("liveID" to liveID, "reason" to reason.value, "message" to message))
            }
            override fun onLiveEnded(liveID: String, reason: LiveEndedReason, message: String) {
                val key = baseKey.copy(type = "listener", name = "onLiveEnded")
                dispatchEvent(key, mapOf("liveID" to liveID, "reason" to reason.value, "message" to message))
            }
        }
        eventListener = listener
        LiveListStore.shared().addLiveListListener(listener)
    }

    override fun stopObserving() {
        keys.clear()
        // Because of this null check, a stop without a prior start, or a repeated stop, makes no
        // call to the store.
        eventListener?.let {
            LiveListStore.shared().removeLiveListListener(it)
            eventListener = null
        }
    }
}
