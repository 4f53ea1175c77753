package io.trtc.tuikit.atomicxcore.api.barrage

import kotlinx.coroutines.flow.SharedFlow
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import java.util.concurrent.ConcurrentHashMap

/** The barrage of one live: the text messages in order, and custom messages as events. */
abstract class BarrageStore {
    abstract val barrageState: BarrageState
    abstract val customMessageEventFlow: SharedFlow<CustomMessageEvent>
    abstract fun sendTextMessage(text: String, completion: CompletionHandler?)
    abstract fun sendCustomMessage(businessID: String, data: String, completion: CompletionHandler?)

    companion object {
        /** One store per live ID, cached in the registry. */
        @JvmStatic
        fun create(liveID: String): BarrageStore =
            StoreRegistry.getInstance().stores.getOrPut(liveID) { ConcurrentHashMap() }
                .getOrPut(BarrageStore::class.java.name) { BarrageStoreImpl(liveID) } as BarrageStore
    }
}
