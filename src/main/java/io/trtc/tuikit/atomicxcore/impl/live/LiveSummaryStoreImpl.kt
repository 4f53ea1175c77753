/*
 * Holds summary data for one live and keeps it fed from the engine's live-list manager while the
 * live is entered. The observer is attached before entry, and statistics are fetched once entry
 * completes. Leaving detaches the observer and cancels any refreshJob. summaryData is never reset
 * here, so its values remain after leaving.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryData
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryState
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.impl.common.RoomBoundStore
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

internal class LiveSummaryStoreImpl(internal val liveID: String) : LiveSummaryStore(), RoomBoundStore {
    internal val summaryData = MutableStateFlow(LiveSummaryData())
    override val liveSummaryState = LiveSummaryState(summaryData)
    private val logger: StoreLogger = StoreLogger("AtomicXCore-Live", "LiveSummaryStoreImpl")
    private val liveListManager =
        TUIRoomEngine.sharedInstance()
            .getExtension(TUICommonDefine.ExtensionType.LIVE_LIST_MANAGER) as TUILiveListManager
    private val observer = LiveListObserver(this)


    override fun beforeEnterRoom(roomID: String) {
        logger.debug("API: beforeEnterRoom called with roomID=$roomID")
        liveListManager.addObserver(observer)
    }

    override fun afterEnterRoom(info: Any) {
        logger.debug("API: afterEnterRoom called with info=$info")
        // Statistics are fetched only after entry, under liveID, and LiveStatisticsCallback
        // receives this store.
        liveListManager.getLiveStatistics(liveID, LiveStatisticsCallback(this))
    }

    override fun leaveRoom(roomID: String) {
        logger.debug("API: leaveRoom called with roomID=$roomID")
        liveListManager.removeObserver(observer)
        // The job is cancelled and then set to null, so a later check of refreshJob finds no job.
        refreshJob?.cancel()
        refreshJob = null
    }

    internal var refreshJob: Job? = null
    /**
     * Coroutines launched in this scope run on the Android main thread.
     */
    internal val scope = CoroutineScope(Dispatchers.Main)

    /** Made while its live is entered: bound to it at once. */
    init {
        // This runs after refreshJob and scope are set, because property initializers and init
        // blocks run in textual order.
        StoreRegistry.getInstance().bindIfEntered(liveID, this)
    }
}
