package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import java.util.concurrent.ConcurrentHashMap

/** The running totals of one live, kept after it ends. */
abstract class LiveSummaryStore {
    abstract val liveSummaryState: LiveSummaryState

    companion object {
        /** One store per live ID, cached in the registry. */
        @JvmStatic
        fun create(liveID: String): LiveSummaryStore =
            StoreRegistry.getInstance().stores.getOrPut(liveID) { ConcurrentHashMap() }
                .getOrPut(LiveSummaryStore::class.java.name) { LiveSummaryStoreImpl(liveID) } as LiveSummaryStore
    }
}
