/*
 * Keeps the gift list of one live room and forwards gift requests to the room engine's live gift
 * manager. The list lives in usableGifts and is exposed through giftState. refreshUsableGifts and
 * sendGift pass liveID to the manager, together with callback objects that hold this store and the
 * caller's handler. beforeEnterRoom attaches engineObserver to the manager; leaveRoom detaches it,
 * empties the list and drops every listener. On creation the store asks StoreRegistry to bind it
 * to liveID.
 */
package io.trtc.tuikit.atomicxcore.impl.gift

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.gift.Gift
import io.trtc.tuikit.atomicxcore.api.gift.GiftListener
import io.trtc.tuikit.atomicxcore.api.gift.GiftState
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics
import io.trtc.tuikit.atomicxcore.impl.common.DataReport
import io.trtc.tuikit.atomicxcore.impl.common.RoomBoundStore
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import org.json.JSONException
import org.json.JSONObject

class GiftStoreImpl(
    val liveID: String,
) : GiftStore(), RoomBoundStore {

    val logger = LoggerFactory.getLogger("GiftStoreImpl", "file", "AtomicXCore-Live", "GiftStoreImpl")
    val usableGifts = MutableStateFlow<List<Gift>>(emptyList())
    override val giftState = GiftState(usableGifts)
    /**
     * Taken from the engine singleton once per store; the cast throws ClassCastException if the
     * extension has another type.
     */
    val giftManager=TUIRoomEngine.sharedInstance().getExtension(TUICommonDefine.ExtensionType.LIVE_GIFT_MANAGER) as TUILiveGiftManager
    val giftListeners = RoomListenerRegistry<GiftListener>()
    override fun beforeEnterRoom(roomID: String) {
        logger.log(0, "API: beforeEnterRoom called with roomID=" + roomID)
        giftManager.addObserver(engineObserver)
    }

    override fun afterEnterRoom(info: Any) {
        logger.log(0, "API: afterEnterRoom called with info=" + info)
    }

    override fun leaveRoom(roomID: String) {
        logger.log(0, "API: leaveRoom called with roomID=" + roomID)
        // The list is cleared first, so collectors of giftState see it empty once the room is
        // left.
        usableGifts.update { emptyList() }
        // The predicate matches every listener, so all are dropped and must be added again for a
        // later room.
        giftListeners.listeners.removeAll { true }
        giftManager.removeObserver(engineObserver)
    }

    override fun addGiftListener(listener: GiftListener?) {
        giftListeners.addListener(listener)
    }

    override fun removeGiftListener(listener: GiftListener?) {
        giftListeners.removeListener(listener)
    }

    override fun setLanguage(language: String) {
        logger.log(0, "setCurrentLanguage:$language")
        try {
            // The engine receives {"api":"setCurrentLanguage","params":{"language":language}},
            // with null passed in place of a callback.
            val params = JSONObject().apply {
                put("language", language)
            }
            val jsonObject = JSONObject().apply {
                put("api", "setCurrentLanguage")
                put("params", params)
            }
            val jsonString = jsonObject.toString()
            // The language is passed to the engine through its experimental API
            TUIRoomEngine.sharedInstance().callExperimentalAPI(jsonString, null)
        } catch (e: JSONException) {
            // Only errors from building the JSON are caught; they are logged at level 2 and
            // nothing is sent.
            logger.log(2, "setCurrentLanguage failed:${e.localizedMessage}")
        }
    }

    override fun refreshUsableGifts(handler: CompletionHandler?) {
        logger.log(0, "API: refreshUsableGifts called with liveID=" + liveID)
        DataReport.reportAtomicMetrics(AtomicMetrics.LIVE_GIFT)
        // GiftListCallback handles the result with this store and the handler; this method changes
        // no state itself.
        giftManager.getGiftList(liveID, GiftListCallback(this, handler))
    }

    override fun sendGift(giftID: String, count: Int, handler: CompletionHandler?) {
        logger.log(0, "API: sendGift called with giftID=" + giftID + ", count=" + count)
        DataReport.reportAtomicMetrics(AtomicMetrics.LIVE_GIFT)
        giftManager.sendGift(liveID, giftID, count, SendGiftCallback(this, handler))
    }

    /**
     * It is declared above init, so it is already assigned when the registry binds the store
     * during construction.
     */
    val engineObserver = CallParamsConverter(this)

    /** Made while its live is entered: bound to it at once. */
    init {
        StoreRegistry.getInstance().bindIfEntered(liveID, this)
    }
}
