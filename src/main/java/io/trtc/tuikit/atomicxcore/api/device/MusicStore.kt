/*
 * Declares the public contract for music playback bound to a live ID: start from a URL with a
 * required completion, stop, pause, resume, seek in milliseconds, volume and pitch, plus listener
 * registration and observable MusicState flows. Instances come from create(liveID), which resolves
 * by MusicStore's own class name. None of the singleton branches match that name, so each request
 * falls through to the registry cache, which is keyed first by liveID and then by class name.
 * MusicStoreImpl(liveID) is constructed on the first request for a given ID and reused after that.
 */
package io.trtc.tuikit.atomicxcore.api.device

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStore
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.api.room.RoomStore
import io.trtc.tuikit.atomicxcore.impl.ai.AITranscriberStoreImpl
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreProvider
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.device.MusicStoreImpl
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveBattleStore
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomStore2
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * MusicStore.kt
 *
 * Public interface for MusicStore
 *
 */
abstract class MusicStore {

    /**
     * Get the observable music state holder.
     */
    abstract val musicState: MusicState

    /**
     * Add a music listener.
     */
    abstract fun addMusicListener(listener: MusicListener)

    /**
     * Remove a music listener.
     */
    abstract fun removeMusicListener(listener: MusicListener)

    /**
     * Start playing music.
     */
    abstract fun startPlay(url: String, completion: CompletionHandler)

    /**
     * Stop playing music.
     */
    abstract fun stopPlay()

    /**
     * Pause the music.
     */
    abstract fun pausePlay()

    /**
     * Resume the music.
     */
    abstract fun resumePlay()

    /**
     * Seek to the given position.
     */
    abstract fun seek(positionMs: kotlin.Int)

    /**
     * Set the music volume.
     */
    abstract fun setMusicVolume(volume: kotlin.Int)

    /**
     * Set the music pitch.
     */
    abstract fun setPitch(pitch: kotlin.Double)

    /**
     * The companion gives Java and Kotlin callers a single factory, create(liveID). The abstract
     * class cannot be instantiated directly.
     */
    companion object {
        // @JvmStatic makes create static for Java callers. @Throws declares Exception so Java
        // callers must handle the exception that the unsupported-type case throws.
        @JvmStatic
        @Throws(Exception::class)
        fun create(liveID: String): MusicStore {
            // The registry supplies both the logger and the two-level store cache used in the else
            // branch.
            val registry = StoreRegistry.getInstance()
            // The subject is MusicStore's fully qualified class name. It differs from each of the
            // five singleton store names above, so resolution always continues to the else branch.
            return when (MusicStore::class.java.name) {
                AudioEffectStore::class.java.name -> AudioEffectStoreProvider.getStore() as MusicStore
                BaseBeautyStore::class.java.name -> BaseBeautyStoreAccessor.getBaseBeautyStore() as MusicStore
                DeviceStore::class.java.name -> DeviceStoreAccessor.getDeviceStore() as MusicStore
                LiveListStore::class.java.name -> LiveListStoreImpl.instance as MusicStore
                RoomStore::class.java.name -> RoomStoreImpl.instance as MusicStore
                else -> {
                    // Every create call passes this log line before the cache lookup, whatever
                    // liveID holds.
                    registry.logger.log(1, "getStore ${MusicStore::class.java.name} roomID is empty")
                    // Stores are cached per room ID, then per store class name
                    val roomStores = registry.stores.getOrPut(liveID) { ConcurrentHashMap() }
                    // The constructor runs only when this liveID's inner map has no MusicStore
                    // entry yet. Otherwise the cached store is returned and cast to MusicStore.
                    roomStores.getOrPut(MusicStore::class.java.name) {
                        when (MusicStore::class.java.name) {
                            BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                            BattleStore::class.java.name -> LiveBattleStore(liveID)
                            CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                            CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                            GiftStore::class.java.name -> GiftStoreImpl(liveID)
                            LikeStore::class.java.name -> LikeStoreImpl(liveID)
                            LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                            LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                            LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                            // This is the case create reaches. The store is built with the liveID
                            // that also keys the outer cache, so each cached MusicStoreImpl
                            // matches its own key.
                            MusicStore::class.java.name -> MusicStoreImpl(liveID)
                            RoomParticipantStore::class.java.name -> RoomStore2(liveID)
                            AITranscriberStore::class.java.name -> AITranscriberStoreImpl(liveID)
                            else -> throw Exception("type is not supported")
                        }
                    } as MusicStore
                }
            }
        }
    }
}
