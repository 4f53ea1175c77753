/*
 * Defines the audio effect contract: StateFlow-backed state, setters for the voice changer,
 * reverb, ear monitor switch and ear monitor volume, and reset. Callers get the instance through
 * shared(), which picks an implementation by matching a class name against known store types. The
 * when subject is AudioEffectStore's own name, so the first branch matches and the provider's
 * store is returned. The remaining branches hold a fallback that looks up stores in StoreRegistry
 * under the empty room ID, creating and caching one per class on first request.
 */
package io.trtc.tuikit.atomicxcore.api.device

import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStore
import io.trtc.tuikit.atomicxcore.api.ai.ClassNameAppender
import io.trtc.tuikit.atomicxcore.api.ai.ClassNameChecker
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
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveBattleStore
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomStore2
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreImpl
import java.util.concurrent.ConcurrentHashMap

abstract class AudioEffectStore {
    abstract val audioEffectState: AudioEffectState

    abstract fun setAudioChangerType(value: AudioChangerType)
    abstract fun setAudioReverbType(value: AudioReverbType)
    abstract fun setVoiceEarMonitorEnable(isEnable: Boolean)
    abstract fun setVoiceEarMonitorVolume(value: Int)
    
    abstract fun reset()

    companion object {
        @JvmStatic
        fun shared(): AudioEffectStore {
            // The registry is fetched up front because the fallback branch needs both its logger
            // and its per-room store map.
            val registry = StoreRegistry.getInstance()
            // Each branch compares against one store type's class name and casts the result. A
            // returned object that is not an AudioEffectStore fails the cast with
            // ClassCastException.
            val store: AudioEffectStore = when (AudioEffectStore::class.java.name) {
                // This branch matches because the subject and the label are the same string, so
                // the provider's store is the one returned.
                AudioEffectStore::class.java.name -> AudioEffectStoreProvider.getStore() as AudioEffectStore
                BaseBeautyStore::class.java.name -> BaseBeautyStoreAccessor.getBaseBeautyStore() as AudioEffectStore
                DeviceStore::class.java.name -> DeviceStoreAccessor.getDeviceStore() as AudioEffectStore
                LiveListStore::class.java.name -> LiveListStoreImpl.instance as AudioEffectStore
                RoomStore::class.java.name -> RoomStoreImpl.instance as AudioEffectStore
                else -> {
                    val logger = registry.logger
                    logger.log(
                        1,
                        ClassNameAppender.appendClassName(
                            AudioEffectStore::class.java,
                            StringBuilder("getStore "),
                            " roomID is empty",
                            logger,
                            "message"
                        )
                    )
                    // Stores without a room are cached under an empty room ID
                    val roomStores = registry.stores.getOrPut("") { ConcurrentHashMap() }
                    // The cache key comes from ClassNameChecker, given the room's map and this
                    // class. Stores of every type built below are kept in this same map.
                    val key = ClassNameChecker.checkedClassName(roomStores, AudioEffectStore::class.java, "getName(...)")
                    // On a miss, a store is built with an empty room ID, chosen by class name, and
                    // put under the key so later calls reuse it.
                    var cached = roomStores[key]
                    if (cached == null) {
                        // Class names not listed here throw an Exception rather than returning
                        // null, and nothing is cached in that case.
                        cached = when (AudioEffectStore::class.java.name) {
                            BarrageStore::class.java.name -> BarrageStoreImpl("")
                            BattleStore::class.java.name -> LiveBattleStore("")
                            CoGuestStore::class.java.name -> CoGuestStoreImpl("")
                            CoHostStore::class.java.name -> CoHostStoreImpl("")
                            GiftStore::class.java.name -> GiftStoreImpl("")
                            LikeStore::class.java.name -> LikeStoreImpl("")
                            LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl("")
                            LiveSeatStore::class.java.name -> LiveSeatStoreImpl("")
                            LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl("")
                            MusicStore::class.java.name -> MusicStoreImpl("")
                            RoomParticipantStore::class.java.name -> RoomStore2("")
                            AITranscriberStore::class.java.name -> AITranscriberStoreImpl("")
                            else -> throw Exception("type is not supported")
                        }
                        roomStores[key] = cached
                    }
                    // The cached object is cast back, so an entry of another type under this key
                    // throws ClassCastException.
                    cached as AudioEffectStore
                }
            }
            return store
        }
    }
}
