package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager

/** The live's new statistics become the summary store's data. */
internal class LiveListObserver(private val store: LiveSummaryStoreImpl) : TUILiveListManager.Observer() {
    override fun onLiveStatisticsChanged(roomId: String, statistics: TUILiveListManager.LiveStatistics) {
        if (roomId == store.liveID) store.summaryData.value = LiveConverter.toSummary(statistics)
    }
}
