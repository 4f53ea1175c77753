/*
 * Keeps the like count for one live and forwards like sends to the engine's gift manager. sendLike
 * posts under this store's liveID and hands the result to a LikeSendCallback that holds the store
 * and the caller's completion. StoreRegistry drives the room hooks. Entering attaches the single
 * observer. Leaving zeroes the count, clears the listeners and detaches the observer, so a store
 * reused for a later entry starts from zero.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LikeListener
import io.trtc.tuikit.atomicxcore.api.live.LikeState
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics
import io.trtc.tuikit.atomicxcore.impl.common.DataReport
import io.trtc.tuikit.atomicxcore.impl.common.RoomBoundStore
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Like state for one live room. The gift-manager observer is attached in beforeEnterRoom and
 * removed in leaveRoom, so like events arrive only while the room is entered.
 */
internal class LikeStoreImpl(internal val liveID: String) : LikeStore(), RoomBoundStore {
    internal val likeCount = MutableStateFlow(0L)
    override val likeState = LikeState(likeCount)
    private val logger: StoreLogger = StoreLogger("AtomicXCore-Live", "LikeStoreImpl")
    internal val listeners = RoomListenerRegistry<LikeListener>()

    /**
     * The extension is looked up once, at construction. The cast throws if the engine returns null
     * or another type.
     */
    private val liveGiftManager =
        TUIRoomEngine.sharedInstance()
            .getExtension(TUICommonDefine.ExtensionType.LIVE_GIFT_MANAGER) as TUILiveGiftManager
    /**
     * There is only one observer instance, so the removeObserver in leaveRoom detaches the same
     * object that beforeEnterRoom added.
     */
    private val observer = LikeStoreObserver(this)

    override fun addLikeListener(listener: LikeListener) {
        logger.debug("API: addLikeListener called with listener=$listener")
        listeners.addListener(listener)
    }

    override fun removeLikeListener(listener: LikeListener) {
        logger.debug("API: removeLikeListener called with listener=$listener")
        listeners.removeListener(listener)
    }

    override fun sendLike(count: Int, completion: CompletionHandler?) {
        logger.debug("API: sendLike called with count=$count")
        // The metric is reported before the send is made, so it counts every attempt whatever its
        // result.
        DataReport.reportAtomicMetrics(AtomicMetrics.LIVE_LIKE)
        liveGiftManager.sendLike(liveID, count, LikeSendCallback(this, completion))
    }

    override fun beforeEnterRoom(roomID: String) {
        logger.debug("API: beforeEnterRoom called with roomID=$roomID")
        liveGiftManager.addObserver(observer)
    }

    override fun afterEnterRoom(info: Any) {
        logger.debug("API: afterEnterRoom called with info=$info")
    }

    override fun leaveRoom(roomID: String) {
        logger.debug("API: leaveRoom called with roomID=$roomID")
        // The count is zeroed on leave, so collectors of likeState read 0 rather than the previous
        // room's total.
        likeCount.value = 0L
        // Drop every registered listener
        listeners.listeners.removeAll { true }
        liveGiftManager.removeObserver(observer)
    }

    /** Made while its live is entered: bound to it at once. */
    init {
        // This block sits after every property, so the gift manager, observer and listeners
        // already exist when the registry may bind the store.
        StoreRegistry.getInstance().bindIfEntered(liveID, this)
    }
}
