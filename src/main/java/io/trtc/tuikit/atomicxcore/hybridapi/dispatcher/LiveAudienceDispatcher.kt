/*
 * Bridges one live room's audience store to a hybrid layer by turning its state and callbacks into
 * events for the emitter given at construction. dispatchCurrentState answers a one-off request for
 * a named value. startObserving collects the audience list and count flows and registers a
 * listener for join, leave and message-disable callbacks. stopObserving removes that listener and
 * clears the keys. Each event key is copied from one base key, and user objects and lists are sent
 * as JSON strings through the shared Gson instance.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LiveAudienceDispatcher(
    private val liveID: String,
    eventEmitter: (String, String) -> Unit
) : Dispatcher(eventEmitter) {
    /**
     * Template key of type "state" for "LiveAudienceStore" and this room's liveID; events copy it
     * with a new name, and listener events also replace the first field with "listener".
     */
    private val baseKey: HybridListenerKey = HybridListenerKey(
        "state",
        "LiveAudienceStore",
        "",
        liveID,
        null
    )

    /**
     * Keeps the exact instance registered by startObserving so stopObserving can remove it; null
     * while not observing.
     */
    private var eventListener: LiveAudienceListener? = null

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = LiveAudienceStore.create(liveID).liveAudienceState
        // Reads each flow's current value once; a name other than these two sends nothing.
        when (key.name) {
            "audienceList" -> dispatchEvent(key, mapOf("audienceList" to sharedGson.toJson(state.audienceList.value)))
            "audienceCount" -> dispatchEvent(key, mapOf("audienceCount" to state.audienceCount.value))
        }
    }

    override fun startObserving() {
        // collect suspends until its flow ends, so the list and the count each need their own
        // coroutine to be observed at the same time.
        observerScope.launch(Dispatchers.Main) {
            LiveAudienceStore.create(liveID).liveAudienceState.audienceList.collect { value ->
                dispatchEvent(baseKey.copy(name = "audienceList"), mapOf("audienceList" to sharedGson.toJson(value)))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            LiveAudienceStore.create(liveID).liveAudienceState.audienceCount.collect { value ->
                dispatchEvent(baseKey.copy(name = "audienceCount"), mapOf("audienceCount" to value))
            }
        }

        val listener = object : LiveAudienceListener() {
            override fun onAudienceJoined(audience: LiveUserInfo) {
                dispatchEvent(
                    baseKey.copy("listener", name = "onAudienceJoined"),
                    mapOf("audience" to sharedGson.toJson(audience))
                )
            }

            override fun onAudienceLeft(audience: LiveUserInfo) {
                dispatchEvent(
                    baseKey.copy("listener", name = "onAudienceLeft"),
                    mapOf("audience" to sharedGson.toJson(audience))
                )
            }

            override fun onOwnerJoined(owner: LiveUserInfo) {
                dispatchEvent(
                    baseKey.copy("listener", name = "onOwnerJoined"),
                    mapOf("owner" to sharedGson.toJson(owner))
                )
            }

            override fun onOwnerLeft(owner: LiveUserInfo) {
                dispatchEvent(
                    baseKey.copy("listener", name = "onOwnerLeft"),
                    mapOf("owner" to sharedGson.toJson(owner))
                )
            }

            override fun onAdminJoined(admin: LiveUserInfo) {
                dispatchEvent(
                    baseKey.copy("listener", name = "onAdminJoined"),
                    mapOf("admin" to sharedGson.toJson(admin))
                )
            }

            override fun onAdminLeft(admin: LiveUserInfo) {
                dispatchEvent(
                    baseKey.copy("listener", name = "onAdminLeft"),
                    mapOf("admin" to sharedGson.toJson(admin))
                )
            }

            // The flag is sent under "isDisable" alongside the audience JSON.
            override fun onAudienceMessageDisabled(audience: LiveUserInfo, disable: Boolean) {
                dispatchEvent(
                    baseKey.copy("listener", name = "onAudienceMessageDisabled"),
                    mapOf("audience" to sharedGson.toJson(audience), "isDisable" to disable)
                )
            }
        }
        // Stored before registering so the later removal has the instance to remove.
        eventListener = listener
        LiveAudienceStore.create(liveID).addLiveAudienceListener(listener)
    }

    override fun stopObserving() {
        eventListener?.let {
            LiveAudienceStore.create(liveID).removeLiveAudienceListener(it)
            eventListener = null
        }
        // Also empties the inherited key collection after the listener is gone.
        keys.clear()
    }
}
