/*
 * Declares the operations for listing, creating, starting, joining, leaving and ending live
 * sessions, updating their info and reading or writing their metadata, with each result reported
 * through an optional completion handler. The companion's shared() resolves the concrete object by
 * walking a chain of class-name comparisons in which the first true branch wins. For this class
 * the LiveListStore comparison is the one that holds, so shared() returns
 * LiveListStoreImpl.instance instead of building a per-room store.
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

/**
 * Every member is abstract, and callers get their instance from shared() below.
 */
abstract class LiveListStore {
    abstract val liveState: LiveListState
    /**
     * The nullable completion lets a caller pass null when it does not need the outcome.
     */
    abstract fun fetchLiveList(cursor: String, count: Int, completion: CompletionHandler?)
    abstract fun updateLiveInfo(
        liveInfo: LiveInfo,
        modifyFlagList: List<LiveInfo.ModifyFlag>,
        completion: CompletionHandler?
    )
    /**
     * createLive and startLive both answer through LiveInfoCompletionHandler, not the plain
     * CompletionHandler used by fetchLiveList and updateLiveInfo.
     */
    abstract fun createLive(liveInfo: LiveInfo, completion: LiveInfoCompletionHandler?)
    abstract fun startLive(liveInfo: LiveInfo, completion: LiveInfoCompletionHandler?)
    abstract fun fetchLiveInfo(liveId: String, completion: LiveInfoCompletionHandler?)
    abstract fun joinLive(liveId: String, completion: LiveInfoCompletionHandler?)
    abstract fun leaveLive(completion: CompletionHandler?)
    /**
     * endLive reports through its own StopLiveCompletionHandler, while leaveLive uses the plain
     * CompletionHandler.
     */
    abstract fun endLive(completion: StopLiveCompletionHandler?)
    abstract fun addLiveListListener(listener: LiveListListener)
    abstract fun removeLiveListListener(listener: LiveListListener)
    /**
     * The metadata map is typed as HashMap with String keys and values, and queryMetaData takes
     * the keys to read as a List.
     */
    abstract fun updateLiveMetaData(metaData: HashMap<String, String>, completion: CompletionHandler?)
    abstract fun queryMetaData(keys: List<String>, completion: MetaDataCompletionHandler?)
    abstract fun reset()

    companion object {
        // @JvmStatic lets Java callers write LiveListStore.shared() without going through
        // Companion.
        @JvmStatic
        fun shared(): LiveListStore {
            // The registry is fetched before the branch choice, but only the else branch reads it.
            val registry = StoreRegistry.getInstance()
            // Global stores come from their own singletons; the others are cached per room in the registry
            return when {
                // Each branch compares fully qualified class names, and the first equal pair
                // decides which source supplies the object.
                LiveListStore::class.java.name == AudioEffectStore::class.java.name ->
                    AudioEffectStoreProvider.getStore() as LiveListStore
                LiveListStore::class.java.name == BaseBeautyStore::class.java.name ->
                    BaseBeautyStoreAccessor.getBaseBeautyStore() as LiveListStore
                LiveListStore::class.java.name == DeviceStore::class.java.name ->
                    DeviceStoreAccessor.getDeviceStore() as LiveListStore
                // Both sides name the same class, so this comparison is true and the chain never
                // reaches the RoomStore comparison or the else branch; the cast throws
                // ClassCastException if the instance is not a LiveListStore.
                LiveListStore::class.java.name == LiveListStore::class.java.name ->
                    LiveListStoreImpl.instance as LiveListStore
                LiveListStore::class.java.name == RoomStore::class.java.name ->
                    RoomStoreImpl.instance as LiveListStore
                else -> {
                    val logger = registry.logger
                    // Writes a level-1 log line before the registry lookup.
                    logger.log(1, "getStore ${LiveListStore::class.java.simpleName} roomID is empty")
                    // Creates and stores the inner map under the key "" only when that key is
                    // absent, so later calls reuse it.
                    val roomStores = registry.stores.getOrPut("") { ConcurrentHashMap() }
                    val key = LiveListStore::class.java.name
                    // The inner map is keyed by class name, so a second lookup returns the stored
                    // store instead of constructing another.
                    roomStores.getOrPut(key) {
                        val name = LiveListStore::class.java.name
                        // The class name picks one implementation, and a name that is not listed
                        // raises Exception("type is not supported") without storing anything.
                        when {
                            name == BarrageStore::class.java.name -> BarrageStoreImpl("")
                            name == BattleStore::class.java.name -> LiveBattleStore("")
                            name == CoGuestStore::class.java.name -> CoGuestStoreImpl("")
                            name == CoHostStore::class.java.name -> CoHostStoreImpl("")
                            name == GiftStore::class.java.name -> GiftStoreImpl("")
                            name == LikeStore::class.java.name -> LikeStoreImpl("")
                            name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl("")
                            name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl("")
                            name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl("")
                            name == MusicStore::class.java.name -> MusicStoreImpl("")
                            name == RoomParticipantStore::class.java.name -> RoomStore2("")
                            name == AITranscriberStore::class.java.name -> AITranscriberStoreImpl("")
                            else -> throw Exception("type is not supported")
                        }
                    } as LiveListStore
                }
            }
        }
    }
}
