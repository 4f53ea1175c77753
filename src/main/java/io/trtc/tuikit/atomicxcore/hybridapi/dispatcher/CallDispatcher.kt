/*
 * Bridges the shared CallStore to a hybrid layer by turning its listener callbacks and state flows
 * into named events sent through the inherited dispatchEvent. Callback events go out with type
 * "event", and state values go out with type "state" under the field's name. Most values are
 * serialized to JSON with sharedGson. dispatchCurrentState answers a one-off request for one
 * field's current value, while startObserving registers the listener and launches a collector per
 * field in observerScope. stopObserving removes the listener and cancels that scope.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import android.util.Log
import io.trtc.tuikit.atomicxcore.api.call.CallEndReason
import io.trtc.tuikit.atomicxcore.api.call.CallListener
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallStore
import io.trtc.tuikit.atomicxcore.api.view.activeCall
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CallDispatcher(eventEmitter: (name: String, argsJson: String) -> Unit) : Dispatcher(eventEmitter) {
    /**
     * Template for every outgoing key: copies change only type and name, so all events keep the
     * "CallStore" store and the other fields set here.
     */
    private val baseKey = HybridListenerKey("state", "CallStore", "", null, null)

    /**
     * Kept in a field because the same instance has to be passed to addListener and later to
     * removeListener. Each callback sends its arguments as a flat map of strings and enum value
     * properties, with no JSON step.
     */
    private val callListener = object : CallListener() {
        override fun onCallReceived(callId: String, mediaType: CallMediaType, userData: String) {
            dispatchEvent(
                baseKey.copy(type = "event", name = "onCallReceived"),
                mapOf(
                    "callId" to callId,
                    "mediaType" to mediaType.value,
                    "userData" to userData
                )
            )
        }

        override fun onCallStarted(callId: String, mediaType: CallMediaType) {
            dispatchEvent(
                baseKey.copy(type = "event", name = "onCallStarted"),
                mapOf(
                    "callId" to callId,
                    "mediaType" to mediaType.value
                )
            )
        }

        override fun onCallEnded(callId: String, mediaType: CallMediaType, reason: CallEndReason, userId: String) {
            dispatchEvent(
                baseKey.copy(type = "event", name = "onCallEnded"),
                mapOf(
                    "callId" to callId,
                    "mediaType" to mediaType.value,
                    "reason" to reason.value,
                    "userId" to userId
                )
            )
        }
    }

    /**
     * Names not listed below fall through the when and send nothing. Each branch reads the current
     * value once and replies under the caller's key, not baseKey, so the requester gets back the
     * key it asked with.
     */
    override fun dispatchCurrentState(key: HybridListenerKey) {
        Log.d("CallDispatcher", "dispatchCurrentState: ${key.name}")
        when(key.name) {
            "networkQualities" -> {
                val state = CallStore.shared.observerState.networkQualities.value
                // Values are enums, so each one is replaced by its value property while the keys
                // stay as they are. The resulting map is then serialized, giving JSON of key to
                // value pairs.
                val qualities = state.mapValues { it.value.value }
                val json = sharedGson.toJson(qualities)
                dispatchEvent(key, mapOf("networkQualities" to json))
            }
            "recentCalls" -> {
                val state = CallStore.shared.observerState.recentCalls.value
                val json = sharedGson.toJson(state)
                dispatchEvent(key, mapOf("recentCalls" to json))
            }
            "allParticipants" -> {
                val state = CallStore.shared.observerState.allParticipants.value
                val json = sharedGson.toJson(state)
                dispatchEvent(key, mapOf("allParticipants" to json))
            }
            "speakerVolumes" -> {
                val state = CallStore.shared.observerState.speakerVolumes.value
                val json = sharedGson.toJson(state)
                dispatchEvent(key, mapOf("speakerVolumes" to json))
            }
            "cursor" -> {
                val state = CallStore.shared.observerState.cursor.value
                // Sent as the raw value without JSON, matching the cursor collector in
                // startObserving.
                dispatchEvent(key, mapOf("cursor" to state))
            }
            "selfInfo" -> {
                val state = CallStore.shared.observerState.selfInfo.value
                val json = sharedGson.toJson(state)
                dispatchEvent(key, mapOf("selfInfo" to json))
            }
            "activeCall" -> {
                // The snapshot reads CallStore.shared.activeCall, while updates come from
                // observerState.activeCall.
                val state = CallStore.shared.activeCall
                val json = sharedGson.toJson(state)
                dispatchEvent(key, mapOf("activeCall" to json))
            }
        }
    }

    /**
     * All seven collectors run on Dispatchers.Main and keep collecting until observerScope is
     * cancelled. Each one rebuilds its key from baseKey with the field name, so state pushes
     * always carry type "state" whatever key a snapshot request used.
     */
    override fun startObserving() {
        Log.d("CallDispatcher", "startObserving")
        CallStore.shared.addListener(callListener)
        observerScope.launch(Dispatchers.Main) {
            // Updates for activeCall come from this flow, while the snapshot in
            // dispatchCurrentState reads CallStore.shared.activeCall instead.
            CallStore.shared.observerState.activeCall.collect { state ->
                val key = baseKey.copy(name = "activeCall")
                val json = sharedGson.toJson(state)
                dispatchEvent(key, mapOf("activeCall" to json))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            CallStore.shared.observerState.recentCalls.collect { state ->
                val key = baseKey.copy(name = "recentCalls")
                val json = sharedGson.toJson(state)
                dispatchEvent(key, mapOf("recentCalls" to json))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            CallStore.shared.observerState.cursor.collect { state ->
                val key = baseKey.copy(name = "cursor")
                dispatchEvent(key, mapOf("cursor" to state))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            CallStore.shared.observerState.selfInfo.collect { state ->
                val key = baseKey.copy(name = "selfInfo")
                val json = sharedGson.toJson(state)
                dispatchEvent(key, mapOf("selfInfo" to json))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            CallStore.shared.observerState.allParticipants.collect { state ->
                val key = baseKey.copy(name = "allParticipants")
                val json = sharedGson.toJson(state)
                dispatchEvent(key, mapOf("allParticipants" to json))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            CallStore.shared.observerState.speakerVolumes.collect { state ->
                val key = baseKey.copy(name = "speakerVolumes")
                val json = sharedGson.toJson(state)
                dispatchEvent(key, mapOf("speakerVolumes" to json))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            CallStore.shared.observerState.networkQualities.collect { state ->
                val key = baseKey.copy(name = "networkQualities")
                // Same enum-to-value mapping as the snapshot branch, so pushed and requested
                // network qualities have the same JSON shape.
                val qualities = state.mapValues { it.value.value }
                val json = sharedGson.toJson(qualities)
                dispatchEvent(key, mapOf("networkQualities" to json))
            }
        }
    }

    override fun stopObserving() {
        Log.d("CallDispatcher", "stopObserving")
        // Must be the same callListener instance that startObserving registered, or the store
        // keeps sending callback events.
        CallStore.shared.removeListener(callListener)
        // Cancelling the scope ends every collector launched in startObserving at once.
        observerScope.cancel()
    }
}
