/*
 * Declares seat-level control for one live room: locking and unlocking seats, taking, leaving and
 * moving users between seats, kicking users out, muting the local microphone, and opening or
 * closing remote cameras and microphones, with seat state exposed through liveSeatState.
 * create(liveID) runs the same class-name chain used by the list store. No global branch matches
 * LiveSeatStore, so it falls to the else branch, which caches a LiveSeatStoreImpl in StoreRegistry
 * under liveID and then the class name. Two create("a") calls return the same stored object, while
 * create("b") builds a separate one.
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
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveBattleStore
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomStore2
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreImpl

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONException

abstract class LiveSeatStore {
    /**
     * Observers read seat data through the StateFlows in this holder.
     */
    abstract val liveSeatState: LiveSeatState
    abstract fun lockSeat(index: Int, callback: CompletionHandler?)
    abstract fun unlockSeat(index: Int, callback: CompletionHandler?)
    abstract fun kickUserOutOfSeat(userId: String, callback: CompletionHandler?)
    /**
     * An override inherits this default and may not declare its own, so moveUserToSeat("u1", 2,
     * callback = cb) uses ABORT_WHEN_OCCUPIED whichever subclass runs it; because callback comes
     * after the defaulted policy, Kotlin callers who omit policy must name the callback argument.
     */
    abstract fun moveUserToSeat(userId: String, index: Int,
                                policy: MoveSeatPolicy = MoveSeatPolicy.ABORT_WHEN_OCCUPIED, callback: CompletionHandler?)
    abstract fun takeSeat(index: Int, callback: CompletionHandler?)
    abstract fun leaveSeat(callback: CompletionHandler?)
    abstract fun openRemoteCamera(userId: String, policy: DeviceControlPolicy, callback: CompletionHandler?)
    abstract fun closeRemoteCamera(userId: String, callback: CompletionHandler?)
    abstract fun openRemoteMicrophone(userId: String, policy: DeviceControlPolicy, callback: CompletionHandler?)
    abstract fun closeRemoteMicrophone(userId: String, callback: CompletionHandler?)
    /**
     * Unlike unmuteMicrophone, muting takes no callback, so the caller receives no completion.
     */
    abstract fun muteMicrophone()
    abstract fun unmuteMicrophone(callback: CompletionHandler?)
    @Throws(JSONException::class)
    abstract fun setFeaturedHost(userId: String, callback: CompletionHandler?)
    @Throws(JSONException::class)
    abstract fun revokeFeaturedHost(userId: String, callback: CompletionHandler?)
    abstract fun addLiveSeatEventListener(listener: LiveSeatListener)
    abstract fun removeLiveSeatEventListener(listener: LiveSeatListener)
    /**
     * Initialised in the base class, so each instance of any subclass starts with its own empty
     * sets; mutableSetOf gives a LinkedHashSet, so iteration follows insertion order.
     */
    internal val hasAudioStreamUserList = mutableSetOf<String>()
    internal val hasVideoStreamUserList = mutableSetOf<String>()

    companion object {
        @JvmStatic
        fun create(liveID: String): LiveSeatStore {
            val registry = StoreRegistry.getInstance()
            // Global stores come from their own singletons; the others are cached per room in the registry
            return when {
                // None of these five global store names equals LiveSeatStore's class name, so
                // control always reaches the else branch.
                LiveSeatStore::class.java.name == AudioEffectStore::class.java.name ->
                    AudioEffectStoreProvider.getStore() as LiveSeatStore
                LiveSeatStore::class.java.name == BaseBeautyStore::class.java.name ->
                    BaseBeautyStoreAccessor.getBaseBeautyStore() as LiveSeatStore
                LiveSeatStore::class.java.name == DeviceStore::class.java.name ->
                    DeviceStoreAccessor.getDeviceStore() as LiveSeatStore
                LiveSeatStore::class.java.name == LiveListStore::class.java.name ->
                    LiveListStoreImpl.instance as LiveSeatStore
                LiveSeatStore::class.java.name == RoomStore::class.java.name ->
                    RoomStoreImpl.instance as LiveSeatStore
                else -> {
                    val logger = registry.logger
                    // This line is written on every create call, cached or not, because it runs
                    // before the lookup.
                    logger.log(1, "getStore ${LiveSeatStore::class.java.simpleName} roomID is empty")
                    // Each liveID gets its own inner map, so stores for different rooms never
                    // share an entry.
                    val roomStores = registry.stores.getOrPut(liveID) { ConcurrentHashMap() }
                    val key = LiveSeatStore::class.java.name
                    // Inside a room's map the class name is the key, so at most one store per type
                    // is cached for each liveID.
                    roomStores.getOrPut(key) {
                        val name = LiveSeatStore::class.java.name
                        when {
                            name == BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                            name == BattleStore::class.java.name -> LiveBattleStore(liveID)
                            name == CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                            name == CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                            name == GiftStore::class.java.name -> GiftStoreImpl(liveID)
                            name == LikeStore::class.java.name -> LikeStoreImpl(liveID)
                            name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                            // This is the branch that matches here: it builds a LiveSeatStoreImpl
                            // bound to liveID, and getOrPut stores it for later calls.
                            name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                            name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                            name == MusicStore::class.java.name -> MusicStoreImpl(liveID)
                            name == RoomParticipantStore::class.java.name -> RoomStore2(liveID)
                            name == AITranscriberStore::class.java.name -> AITranscriberStoreImpl(liveID)
                            else -> throw Exception("type is not supported")
                        }
                    } as LiveSeatStore
                }
            }
        }
    }
}
