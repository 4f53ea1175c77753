/*
 * The RoomBoundStore hooks tie this store to one live's engine traffic. beforeEnterRoom attaches a
 * TUIRoomObserver to the shared TUIRoomEngine, and leaveRoom detaches it and empties the list. The
 * init block binds the store at once if its live is already entered. Incoming messages are
 * filtered by room ID and mapped to Barrage by toBarrage. Sends go straight to the engine, with
 * results relayed by Completion.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.Barrage
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageState
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageType
import io.trtc.tuikit.atomicxcore.api.barrage.CustomMessageEvent
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.impl.common.RoomBoundStore
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The barrage of one live while it is entered: text messages go into messageList in the order the room
 * delivers them (one's own too), custom messages go out on customMessageEventFlow.
 */
class BarrageStoreImpl(private val liveID: String) : BarrageStore(), RoomBoundStore {
    private val logger = StoreLogger("AtomicXCore-Live", "BarrageStoreImpl")
    private val messageList = MutableStateFlow<List<Barrage>>(emptyList())
    override val barrageState = BarrageState(messageList)
    /**
     * The extra buffer lets up to 64 events wait for slow collectors without suspending the
     * emitter. With the default overflow policy, a 65th pending event suspends emit.
     */
    internal val events = MutableSharedFlow<CustomMessageEvent>(extraBufferCapacity = 64)
    override val customMessageEventFlow = events
    private val engine = TUIRoomEngine.sharedInstance()
    /**
     * Runs on the main dispatcher, so custom message dispatch happens on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val observer = object : TUIRoomObserver() {
        override fun onReceiveTextMessage(roomId: String, message: TUIRoomDefine.Message) {
            // The observer sees every room the engine reports, so the ID check keeps out other
            // rooms. The += builds a new list, which lets the StateFlow emit the change.
            if (roomId == liveID) messageList.value += toBarrage(message, BarrageType.TEXT)
        }

        override fun onReceiveCustomMessage(roomId: String, message: TUIRoomDefine.Message) {
            if (roomId != liveID) return
            // Dispatch runs in a coroutine on the store's scope, so the engine callback returns
            // without waiting for it.
            val dispatcher = CustomMessageDispatcher(this@BarrageStoreImpl, toBarrage(message, BarrageType.CUSTOM))
            scope.launch { dispatcher.dispatch() }
        }
    }

    override fun sendTextMessage(text: String, completion: CompletionHandler?) {
        logger.debug("API: sendTextMessage called with text=$text")
        // The result goes through Completion to the caller's handler, which may be null.
        engine.sendTextMessage(text, Completion(completion))
    }

    override fun sendCustomMessage(businessID: String, data: String, completion: CompletionHandler?) {
        logger.debug("API: sendCustomMessage called with businessID=$businessID")
        engine.sendCustomMessage(businessID, data, Completion(completion))
    }

    /**
     * The roomID argument is not used. The observer is added before entry, so messages delivered
     * during entry reach it.
     */
    override fun beforeEnterRoom(roomID: String) {
        engine.addObserver(observer)
    }

    override fun afterEnterRoom(info: Any) {
    }

    /**
     * The observer is removed first so that no later message refills the list once it has been
     * emptied for the next entry.
     */
    override fun leaveRoom(roomID: String) {
        engine.removeObserver(observer)
        messageList.value = emptyList()
    }

    /**
     * The sequence is the text after the last '-' in messageId: "abc-42" gives 42. An ID with no
     * '-' is taken whole, and a non-number gives 0. The timestamp is converted from milliseconds
     * to seconds by integer division, so 12345 becomes 12. message.message fills textContent for
     * TEXT and data for CUSTOM, and the other field is left empty.
     */
    private fun toBarrage(message: TUIRoomDefine.Message, type: BarrageType) = Barrage(
        liveID = liveID,
        sender = LiveUserInfo(message.userId, message.userName, message.avatarUrl),
        sequence = message.messageId.substringAfterLast('-').toLongOrNull() ?: 0,
        timestampInSecond = message.timestamp / 1000,
        messageType = type,
        textContent = if (type == BarrageType.TEXT) message.message else "",
        businessID = message.businessId,
        data = if (type == BarrageType.CUSTOM) message.message else ""
    )

    /**
     * Adapts the engine's ActionCallback to the optional handler, passing the engine error's value
     * on as the failure code.
     */
    private class Completion(private val completion: CompletionHandler?) : TUIRoomDefine.ActionCallback {
        override fun onSuccess() {
            completion?.onSuccess()
        }

        override fun onError(error: com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Error, message: String) {
            completion?.onFailure(error.value, message)
        }
    }

    /** Made while its live is entered: bound to it at once. */
    init {
        // The init block comes after all the property initializers, so observer and messageList
        // already exist if binding calls beforeEnterRoom at once.
        StoreRegistry.getInstance().bindIfEntered(liveID, this)
    }
}
