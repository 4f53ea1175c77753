/*
 * Forwards the like count and incoming like messages for one live room, identified by liveID, to
 * the hybrid side. dispatchCurrentState answers a single snapshot request. startObserving streams
 * every totalLikeCount value and registers a LikeListener whose callbacks become "listener"-typed
 * events. stopObserving unregisters that listener and clears keys.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.live.LikeListener
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 点赞状态与事件的 event 分发器。
 */
class LikeDispatcher(
    private val liveID: String,
    eventEmitter: (String, String) -> Unit
) : Dispatcher(eventEmitter) {

    /**
     * Holds the listener registered by startObserving so that stopObserving can remove the same
     * object; it is null whenever none is registered.
     */
    private var eventListener: LikeListener? = null

    /**
     * Template for every key this class emits: type "state", store "LikeStore" and this room's
     * liveID. Callers copy it and set the name, and for callback events also switch the type.
     */
    internal val baseKey = HybridListenerKey("state", "LikeStore", "", liveID, null)

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val like = LikeStore.create(liveID).likeState
        // Only totalLikeCount is answered; any other name dispatches nothing.
        if (key.name == "totalLikeCount") {
            dispatchEvent(
                key,
                mapOf("totalLikeCount" to like.totalLikeCount.value)
            )
        }
    }

    override fun startObserving() {
        // Collection runs on the Main dispatcher, and each new count is sent under the name
        // totalLikeCount.
        observerScope.launch(Dispatchers.Main) {
            LikeStore.create(liveID).likeState.totalLikeCount.collect { value ->
                dispatchEvent(
                    baseKey.copy(name = "totalLikeCount"),
                    mapOf("totalLikeCount" to value)
                )
            }
        }

        val listener = object : LikeListener() {
            override fun onReceiveLikesMessage(liveID: String, totalLikesReceived: Long, sender: LiveUserInfo) {
                // The sender is sent as a JSON string inside the map. Listener events also swap
                // the type to "listener".
                dispatchEvent(
                    baseKey.copy(type = "listener", name = "onReceiveLikesMessage"),
                    mapOf(
                        "liveID" to liveID,
                        "totalLikesReceived" to totalLikesReceived,
                        "sender" to sharedGson.toJson(sender)
                    )
                )
            }
        }
        eventListener = listener
        LikeStore.create(liveID).addLikeListener(listener)
    }

    override fun stopObserving() {
        // If no listener is registered, let skips the removal. Setting the field to null
        // afterwards makes a repeated stopObserving call skip the listener step.
        eventListener?.let {
            LikeStore.create(liveID).removeLikeListener(it)
            eventListener = null
        }
        keys.clear()
    }
}
