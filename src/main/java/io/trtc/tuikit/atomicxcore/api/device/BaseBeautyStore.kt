/*
 * Defines the abstract store for beauty settings. It exposes a BaseBeautyState of flows, setters
 * for the smoothing, whiteness and ruddiness levels, and a reset. The companion's shared() picks
 * the concrete instance by comparing this class's name with a set of known store types; for
 * BaseBeautyStore it resolves to the object that BaseBeautyStoreAccessor supplies. StateFlow is
 * read-only, so changes go through the abstract setters that a subclass implements.
 */
package io.trtc.tuikit.atomicxcore.api.device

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
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomStore2
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * Takes no constructor arguments; a concrete subclass supplies the state and handles the levels.
 */
abstract class BaseBeautyStore() {
    /**
     * Collectors see each new level that a subclass publishes, and StateFlow skips an emission
     * equal to its current value.
     */
    abstract val baseBeautyState: BaseBeautyState
    abstract fun reset()
    abstract fun setSmoothLevel(beautyLevel: Float)
    abstract fun setWhitenessLevel(beautyLevel: Float)
    abstract fun setRuddyLevel(beautyLevel: Float)

    companion object {
        // Global stores come from their own singletons; other stores are cached per room ID ("" here).
        @JvmStatic
        fun shared(): BaseBeautyStore {
            // Fetched up front, although only the fallback branch uses its logger and store map.
            val registry = StoreRegistry.getInstance()
            val store: BaseBeautyStore
            // Each test compares this class's fully qualified Java name with another store's, so
            // the chosen branch is fixed by the type.
            if (BaseBeautyStore::class.java.name == AudioEffectStore::class.java.name) {
                store = AudioEffectStoreProvider.getStore() as BaseBeautyStore
            } else if (BaseBeautyStore::class.java.name == BaseBeautyStore::class.java.name) {
                // This test compares BaseBeautyStore's name with itself, so it matches, and the
                // accessor's instance is returned cast to the abstract type.
                store = BaseBeautyStoreAccessor.getBaseBeautyStore() as BaseBeautyStore
            } else if (BaseBeautyStore::class.java.name == DeviceStore::class.java.name) {
                store = DeviceStoreAccessor.getDeviceStore() as BaseBeautyStore
            } else if (BaseBeautyStore::class.java.name == LiveListStore::class.java.name) {
                store = LiveListStoreImpl.instance as BaseBeautyStore
            } else if (BaseBeautyStore::class.java.name == RoomStore::class.java.name) {
                store = RoomStoreImpl.instance as BaseBeautyStore
            } else {
                registry.logger.log(1, "getStore ${BaseBeautyStore::class.java.name} roomID is empty")
                // The outer map is keyed by room ID, and getOrPut creates an empty concurrent map
                // the first time that key is seen.
                val stores = registry.stores.getOrPut("") { ConcurrentHashMap() }
                // Keyed by class name, so later calls for the same type return the instance cached
                // on the first call.
                store = stores.getOrPut(BaseBeautyStore::class.java.name) {
                    when (BaseBeautyStore::class.java.name) {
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
                } as BaseBeautyStore
            }
            // Whichever branch supplied it, the caller gets a BaseBeautyStore-typed reference; a
            // failed cast in any branch raises ClassCastException instead.
            return store
        }
    }
}
