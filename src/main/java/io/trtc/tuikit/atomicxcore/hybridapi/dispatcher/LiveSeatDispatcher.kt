/*
 * Bridges one live room's seat store to a hybrid layer by turning three state flows (seat list,
 * canvas, speaking users) and four admin device-control callbacks into events passed to
 * dispatchEvent. startObserving sets up the collectors and the listener. stopObserving removes the
 * listener and clears keys. dispatchCurrentState sends a one-off snapshot when asked.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.live.DeviceControlPolicy
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.getSharedGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LiveSeatDispatcher(
    private val liveID: String,
    eventEmitter: (serializedKey: String, serializedValue: String) -> Unit
) : Dispatcher(eventEmitter) {

    /**
     * Every event copies this template and sets name to the field or callback. Callbacks also
     * switch type to listener, so a microphone-opened event is keyed with type listener and name
     * onLocalMicrophoneOpenedByAdmin.
     */
    private val baseKey = HybridListenerKey("state", "LiveSeatStore", "", liveID, null)

    /**
     * Holds the listener that was added so stopObserving can remove that same instance; it is null
     * when no listener is registered.
     */
    private var eventListener: LiveSeatListener? = null

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = LiveSeatStore.create(liveID).liveSeatState
        // Sends the named field's current value as JSON. A name outside these three matches no
        // branch, so nothing is sent.
        when (key.name) {
            "seatList" -> dispatchEvent(key, mapOf("seatList" to getSharedGson().toJson(state.seatList.value)))
            "canvas" -> dispatchEvent(key, mapOf("canvas" to getSharedGson().toJson(state.canvas.value)))
            "speakingUsers" -> dispatchEvent(key, mapOf("speakingUsers" to getSharedGson().toJson(state.speakingUsers.value)))
        }
    }

    override fun startObserving() {
        // Each flow needs its own launch because collect does not return while its flow keeps
        // emitting, so a later collect in the same coroutine would never start.
        observerScope.launch(Dispatchers.Main) {
            LiveSeatStore.create(liveID).liveSeatState.seatList.collect {
                val key = baseKey.copy(name = "seatList")
                dispatchEvent(key, mapOf("seatList" to getSharedGson().toJson(it)))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            LiveSeatStore.create(liveID).liveSeatState.canvas.collect {
                val key = baseKey.copy(name = "canvas")
                dispatchEvent(key, mapOf("canvas" to getSharedGson().toJson(it)))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            LiveSeatStore.create(liveID).liveSeatState.speakingUsers.collect {
                val key = baseKey.copy(name = "speakingUsers")
                dispatchEvent(key, mapOf("speakingUsers" to getSharedGson().toJson(it)))
            }
        }

        // The opened callbacks pass policy.value unserialized under policy. The closed callbacks
        // send an empty map, so only the event name reaches the receiver.
        val listener = object : LiveSeatListener() {
            override fun onLocalCameraOpenedByAdmin(policy: DeviceControlPolicy) {
                val key = baseKey.copy(type = "listener", name = "onLocalCameraOpenedByAdmin")
                dispatchEvent(key, mapOf("policy" to policy.value))
            }
            override fun onLocalCameraClosedByAdmin() {
                val key = baseKey.copy(type = "listener", name = "onLocalCameraClosedByAdmin")
                dispatchEvent(key, emptyMap<String, Any>())
            }
            override fun onLocalMicrophoneOpenedByAdmin(policy: DeviceControlPolicy) {
                val key = baseKey.copy(type = "listener", name = "onLocalMicrophoneOpenedByAdmin")
                dispatchEvent(key, mapOf("policy" to policy.value))
            }
            override fun onLocalMicrophoneClosedByAdmin() {
                val key = baseKey.copy(type = "listener", name = "onLocalMicrophoneClosedByAdmin")
                dispatchEvent(key, emptyMap<String, Any>())
            }
        }
        eventListener = listener
        LiveSeatStore.create(liveID).addLiveSeatEventListener(listener)
    }

    override fun stopObserving() {
        // Removal runs only when a listener is stored, so calling this before startObserving, or a
        // second time, just clears keys.
        eventListener?.let {
            LiveSeatStore.create(liveID).removeLiveSeatEventListener(it)
            eventListener = null
        }
        keys.clear()
    }
}
