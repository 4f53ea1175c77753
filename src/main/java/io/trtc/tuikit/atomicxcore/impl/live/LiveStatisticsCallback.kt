package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager

/** The statistics fetched on entering the live become the summary store's data. */
internal class LiveStatisticsCallback(private val store: LiveSummaryStoreImpl) :
    TUICommonDefine.ValueCallback<TUILiveListManager.LiveStatistics> {
    override fun onSuccess(data: TUILiveListManager.LiveStatistics) {
        store.summaryData.value = LiveConverter.toSummary(data)
    }

    override fun onError(errCode: Int, errMsg: String) {
    }
}
