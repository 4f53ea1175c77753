package io.trtc.tuikit.atomicxcore.api.gift

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import java.util.concurrent.ConcurrentHashMap

/** The gifts of one live: the usable ones, sending one, and listeners for gifts received. */
abstract class GiftStore {
    abstract val giftState: GiftState
    abstract fun addGiftListener(listener: GiftListener?)
    abstract fun removeGiftListener(listener: GiftListener?)
    abstract fun setLanguage(language: String)
    abstract fun refreshUsableGifts(handler: CompletionHandler?)
    abstract fun sendGift(giftID: String, count: Int, handler: CompletionHandler?)

    companion object {
        /** One store per live ID, cached in the registry. */
        @JvmStatic
        fun create(liveID: String): GiftStore =
            StoreRegistry.getInstance().stores.getOrPut(liveID) { ConcurrentHashMap() }
                .getOrPut(GiftStore::class.java.name) { GiftStoreImpl(liveID) } as GiftStore
    }
}
