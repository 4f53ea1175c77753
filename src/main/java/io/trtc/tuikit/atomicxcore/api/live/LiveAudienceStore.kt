package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import java.util.concurrent.ConcurrentHashMap

/** The audience of one live: who is in it, its admins and who may not send messages. */
abstract class LiveAudienceStore {
    abstract val liveAudienceState: LiveAudienceState
    abstract fun fetchAudienceList(completion: CompletionHandler?)
    abstract fun setAdministrator(userID: String, completion: CompletionHandler?)
    abstract fun revokeAdministrator(userID: String, completion: CompletionHandler?)
    abstract fun kickUserOutOfRoom(userID: String, completion: CompletionHandler?)
    abstract fun disableSendMessage(userID: String, isDisable: Boolean, completion: CompletionHandler?)
    abstract fun addLiveAudienceListener(listener: LiveAudienceListener)
    abstract fun removeLiveAudienceListener(listener: LiveAudienceListener)

    companion object {
        /** One store per live ID, cached in the registry. */
        @JvmStatic
        fun create(liveID: String): LiveAudienceStore =
            StoreRegistry.getInstance().stores.getOrPut(liveID) { ConcurrentHashMap() }
                .getOrPut(LiveAudienceStore::class.java.name) { LiveAudienceStoreImpl(liveID) } as LiveAudienceStore
    }
}
