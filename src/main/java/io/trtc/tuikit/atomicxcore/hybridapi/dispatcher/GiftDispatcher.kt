/*
 * Relays one live room's gift data, selected by liveID, to hybrid listeners, with objects
 * serialized through sharedGson. The usableGifts list is sent on request by dispatchCurrentState
 * and on every emission by a collector that startObserving runs on the main dispatcher. Received
 * gifts arrive through a GiftListener that startObserving registers and stopObserving removes.
 * Every event key is a copy of baseKey.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.gift.Gift
import io.trtc.tuikit.atomicxcore.api.gift.GiftListener
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GiftDispatcher(
    private val liveID: String,
    eventEmitter: (jsonString: String, errorMessage: String) -> Unit
) : Dispatcher(eventEmitter) {
    /**
     * Keeps the registered instance so that stopObserving can remove that same object; it is null
     * before start and after stop.
     */
    private var eventListener: GiftListener? = null
    private val baseKey = HybridListenerKey("state", "GiftStore", "", liveID, null)

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = GiftStore.create(liveID).giftState
        when (key.name) {
            "usableGifts" ->
                dispatchEvent(key, mapOf("usableGifts" to sharedGson.toJson(state.usableGifts.value)))
        }
    }

    override fun startObserving() {
        observerScope.launch(Dispatchers.Main) {
            GiftStore.create(liveID).giftState.usableGifts.collect { list ->
                dispatchEvent(baseKey.copy(name = "usableGifts"),
                    mapOf("usableGifts" to sharedGson.toJson(list)))
            }
        }

        val listener = object : GiftListener() {
            override fun onReceiveGift(liveID: String, gift: Gift, count: Int, sender: LiveUserInfo) {
                // The gift and sender objects travel as JSON strings inside the map, while liveID
                // and count stay plain values, and the key's type becomes listener instead of
                // state.
                dispatchEvent(baseKey.copy(type = "listener", name = "onReceiveGift"), mapOf(
                    "liveID" to liveID, "gift" to sharedGson.toJson(gift),
                    "count" to count, "sender" to sharedGson.toJson(sender)))
            }
        }
        eventListener = listener
        GiftStore.create(liveID).addGiftListener(listener)
    }

    override fun stopObserving() {
        eventListener?.let { l -> GiftStore.create(liveID).removeGiftListener(l) }
        eventListener = null
        keys.clear()
    }
}
