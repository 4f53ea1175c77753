/*
 * Declares the battle API for a live room, plus a factory that hands out one cached implementation
 * per room. create runs a shared dispatch on class names. For BattleStore it always falls through
 * to the room cache in StoreRegistry, which is keyed first by liveID and then by class name. The
 * first call for a liveID builds a LiveBattleStore and stores it, and later calls with that liveID
 * return the same instance. Callers then drive battles through the abstract request, cancel,
 * accept, reject and exit methods, and observe outcomes through getBattleState and registered
 * listeners.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStore
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MusicStore
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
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

abstract class BattleStore {

    companion object {
        // Global stores are shared singletons; all others are cached per live room.
        @JvmStatic
        fun create(liveID: String): BattleStore {
            // The registry supplies both the logger and the roomStores map used below.
            val registry = StoreRegistry.getInstance()
            // The subject is always BattleStore's own class name, so none of the singleton
            // branches match and control always reaches the else branch.
            return when (BattleStore::class.java.name) {
                AudioEffectStore::class.java.name -> AudioEffectStoreProvider.getStore() as BattleStore
                BaseBeautyStore::class.java.name -> BaseBeautyStoreAccessor.getBaseBeautyStore() as BattleStore
                DeviceStore::class.java.name -> DeviceStoreAccessor.getDeviceStore() as BattleStore
                LiveListStore::class.java.name -> LiveListStoreImpl.instance as BattleStore
                RoomStore::class.java.name -> RoomStoreImpl.instance as BattleStore
                else -> {
                    registry.logger.log(1, "getStore ${BattleStore::class.java.simpleName} roomID is empty")
                    synchronized(registry) {
                    // Each liveID gets its own inner map, created on first use, so different rooms
                    // never share a battle store; an empty liveID is used as an ordinary key.
                    val stores = registry.stores.getOrPut(liveID) { ConcurrentHashMap<String, Any>() }
                    // The key is the fully qualified class name, so each room holds at most one
                    // battle store.
                    val storeKey = BattleStore::class.java.name
                    var store = stores[storeKey]
                    if (store == null) {
                        // Only the BattleStore branch can match here, so a LiveBattleStore bound
                        // to this liveID is built.
                        store = when (BattleStore::class.java.name) {
                            BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                            BattleStore::class.java.name -> LiveBattleStore(liveID)
                            CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                            CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                            GiftStore::class.java.name -> GiftStoreImpl(liveID)
                            LikeStore::class.java.name -> LikeStoreImpl(liveID)
                            LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                            LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                            LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                            MusicStore::class.java.name -> MusicStoreImpl(liveID)
                            RoomParticipantStore::class.java.name -> RoomStore2(liveID)
                            AITranscriberStore::class.java.name -> AITranscriberStoreImpl(liveID)
                            else -> throw Exception("type is not supported")
                        }
                        // Storing the new instance makes every later create call with the same
                        // liveID return this object rather than a fresh one.
                        stores[storeKey] = store
                    }
                    store as BattleStore
                    }
                }
            }
        }
    }

    /**
     * Fields come wrapped in StateFlow, so readers see the holders kept by this instance rather than
     * copied values.
     */
    abstract fun getBattleState(): BattleState

    // ---- Battle Actions ----

    abstract fun requestBattle(
        config: BattleConfig,
        userIDList: List<String>,
        timeout: Int,
        callback: BattleRequestCallback
    )

    /**
     * The battleID together with the user list selects which outstanding invitations are
     * withdrawn; the outcome is reported through completion.
     */
    abstract fun cancelBattleRequest(
        battleID: String,
        userIDList: List<String>,
        completion: CompletionHandler
    )

    /**
     * Declining and accepting both act on a battle identified by battleID and report their result
     * through completion.
     */
    abstract fun rejectBattle(battleID: String, completion: CompletionHandler)

    abstract fun acceptBattle(battleID: String, completion: CompletionHandler)

    /**
     * Leaving is addressed by battleID, like the accept and reject calls.
     */
    abstract fun exitBattle(battleID: String, completion: CompletionHandler)

    /**
     * create caches one instance per liveID, so a listener added here stays attached for that room
     * across create calls until it is removed.
     */
    abstract fun addBattleListener(listener: BattleListener)

    /**
     * Pass the same listener reference that was added, on the instance for the same liveID.
     */
    abstract fun removeBattleListener(listener: BattleListener)
}
