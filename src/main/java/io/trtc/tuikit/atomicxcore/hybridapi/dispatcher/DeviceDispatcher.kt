/*
 * Mirrors device state from the shared DeviceStore to hybrid listeners as events. startObserving
 * starts one main-thread coroutine per device-state field. Each new value is sent through
 * dispatchEvent, using a copy of baseKey named after the field and a one-entry map under that same
 * name. dispatchCurrentState sends a single on-demand snapshot for one requested key name, in the
 * same payload shape. Wrapped values go out as their inner value, a missing error goes out as
 * null, and network info goes out as a Gson JSON string.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceDispatcher(
    eventEmitter: (key: String, json: String) -> Unit,
) : Dispatcher(eventEmitter) {

    /**
     * Template for live-event keys: each event copies it and changes only name, so the other four
     * fields always stay as given here.
     */
    private val baseKey = HybridListenerKey("state", "DeviceStore", "", null, null)

    /**
     * Each field gets its own launch because collect suspends for as long as its flow keeps
     * emitting, so a second collect placed after it in the same coroutine would not start until
     * the first flow ended.
     */
    override fun startObserving() {
        // Collecting on Dispatchers.Main means every live dispatchEvent call from this method runs
        // on the main thread.
        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.microphoneStatus.collect({ status ->
                val key = baseKey.copy(name = "microphoneStatus")
                // Sends status.value, not the status object, so listeners receive the same inner
                // value that dispatchCurrentState sends for this name.
                dispatchEvent(key, mutableMapOf("microphoneStatus" to status.value))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.microphoneLastError.collect({ error ->
                val key = baseKey.copy(name = "microphoneLastError")
                // With no error present, error?.value yields null, and the map still carries the
                // key, for example {"microphoneLastError": null}.
                dispatchEvent(key, mutableMapOf("microphoneLastError" to error?.value))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.captureVolume.collect({ volume ->
                val key = baseKey.copy(name = "captureVolume")
                // Volume values are placed in the map as received, with no conversion.
                dispatchEvent(key, mutableMapOf("captureVolume" to volume))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.currentMicVolume.collect({ volume ->
                val key = baseKey.copy(name = "currentMicVolume")
                dispatchEvent(key, mutableMapOf("currentMicVolume" to volume))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.outputVolume.collect({ volume ->
                val key = baseKey.copy(name = "outputVolume")
                dispatchEvent(key, mutableMapOf("outputVolume" to volume))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.cameraStatus.collect({ status ->
                val key = baseKey.copy(name = "cameraStatus")
                dispatchEvent(key, mutableMapOf("cameraStatus" to status.value))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.cameraLastError.collect({ error ->
                val key = baseKey.copy(name = "cameraLastError")
                // Follows the same null rule as microphoneLastError: no error gives a null entry
                // under "cameraLastError".
                dispatchEvent(key, mutableMapOf("cameraLastError" to error?.value))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.isFrontCamera.collect({ frontCamera ->
                val key = baseKey.copy(name = "isFrontCamera")
                // The boolean is sent directly, since there is no wrapped value to unwrap.
                dispatchEvent(key, mutableMapOf("isFrontCamera" to frontCamera))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.localMirrorType.collect({ type ->
                val key = baseKey.copy(name = "localMirrorType")
                dispatchEvent(key, mutableMapOf("localMirrorType" to type.value))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.localVideoQuality.collect({ quality ->
                val key = baseKey.copy(name = "localVideoQuality")
                dispatchEvent(key, mutableMapOf("localVideoQuality" to quality.value))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.currentAudioRoute.collect({ route ->
                val key = baseKey.copy(name = "currentAudioRoute")
                dispatchEvent(key, mutableMapOf("currentAudioRoute" to route.value))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.screenStatus.collect({ status ->
                val key = baseKey.copy(name = "screenStatus")
                dispatchEvent(key, mutableMapOf("screenStatus" to status.value))
            })
        }

        observerScope.launch(Dispatchers.Main) {
            DeviceStore.shared().deviceState.networkInfo.collect({ info ->
                val key = baseKey.copy(name = "networkInfo")
                // networkInfo is turned into a JSON string with sharedGson first, so the map value
                // is a String rather than the info object.
                dispatchEvent(key, mutableMapOf("networkInfo" to sharedGson.toJson(info)))
            })
        }
    }

    override fun stopObserving() {
        // Clears the keys collection inherited from Dispatcher; nothing in this method touches the
        // coroutines started by startObserving.
        keys.clear()
    }

    /**
     * Sends a one-off snapshot under the caller's key unchanged, rather than a baseKey copy. For
     * example, a key named "cameraStatus" produces {"cameraStatus": cameraStatus.value.value}.
     */
    override fun dispatchCurrentState(key: HybridListenerKey) {
        // Each branch reads .value from this state object at call time, so the snapshot reflects
        // the latest value held by the store.
        val deviceState = DeviceStore.shared().deviceState
        // Branch names match the live-event names in startObserving, so snapshots and live events
        // use the same payload field names; a name not listed here falls through and sends
        // nothing.
        when (key.name) {
            "microphoneStatus" -> dispatchEvent(
                key,
                mapOf("microphoneStatus" to deviceState.microphoneStatus.value.value)
            )

            "microphoneLastError" -> dispatchEvent(
                key,
                mapOf("microphoneLastError" to deviceState.microphoneLastError.value?.value)
            )

            "captureVolume" -> dispatchEvent(
                key,
                mapOf("captureVolume" to deviceState.captureVolume.value)
            )

            "currentMicVolume" -> dispatchEvent(
                key,
                mapOf("currentMicVolume" to deviceState.currentMicVolume.value)
            )

            "outputVolume" -> dispatchEvent(
                key,
                mapOf("outputVolume" to deviceState.outputVolume.value)
            )

            "cameraStatus" -> dispatchEvent(
                key,
                mapOf("cameraStatus" to deviceState.cameraStatus.value.value)
            )

            "cameraLastError" -> dispatchEvent(
                key,
                mapOf("cameraLastError" to deviceState.cameraLastError.value?.value)
            )

            "isFrontCamera" -> dispatchEvent(
                key,
                mapOf("isFrontCamera" to deviceState.isFrontCamera.value)
            )

            "localMirrorType" -> dispatchEvent(
                key,
                mapOf("localMirrorType" to deviceState.localMirrorType.value.value)
            )

            "localVideoQuality" -> dispatchEvent(
                key,
                mapOf("localVideoQuality" to deviceState.localVideoQuality.value.value)
            )

            "currentAudioRoute" -> dispatchEvent(
                key,
                mapOf("currentAudioRoute" to deviceState.currentAudioRoute.value.value)
            )

            "screenStatus" -> dispatchEvent(
                key,
                mapOf("screenStatus" to deviceState.screenStatus.value.value)
            )

            "networkInfo" -> dispatchEvent(
                key,
                mapOf("networkInfo" to sharedGson.toJson(deviceState.networkInfo.value))
            )
        }
    }
}
