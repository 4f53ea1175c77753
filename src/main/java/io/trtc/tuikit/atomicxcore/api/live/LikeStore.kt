/*
 * Declares the like API of a live room: a likeState carrying the total like count, listener
 * registration, and sendLike, whose count defaults to 1 and whose completion handler may be null.
 * Instances come only from the companion's create. It keeps one store per class name inside a
 * per-liveID map of the shared StoreRegistry, so repeated calls for the same room return the same
 * LikeStore. The per-room map is created once even under concurrent first calls, since putIfAbsent
 * keeps whichever map landed first.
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

/**
 * Members are abstract; the object returned by create supplies them.
 */
abstract class LikeStore {

    /// 点赞状态
    abstract val likeState: LikeState

    /// 注册事件监听器，变化将通过监听器通知
    abstract fun addLikeListener(listener: LikeListener)

    /// 移除事件监听器，移除后将不再接收事件回调
    abstract fun removeLikeListener(listener: LikeListener)

    /// 发送点赞
    /// @param count 点赞数
    /// @param completionHandler 操作结果回调
    /// @return 无
    abstract fun sendLike(count: Int = 1, completionHandler: CompletionHandler?)

    companion object {
        // @JvmStatic exposes create as LikeStore.create(liveID) to Java.
        @JvmStatic
        fun create(liveID: String): LikeStore {
            val registry = StoreRegistry.getInstance()
            // Equals LikeStore's own name, so the global arms below never match and the per-room
            // else branch always runs.
            val baseKey = LikeStore::class.java.name
            // 全局共享的 store 直接获取，其余按直播间 ID 缓存创建
            return when(baseKey) {
                // Arm for a store with one process-wide instance, returned without regard to
                // liveID.
                AudioEffectStore::class.java.name -> {
                    AudioEffectStoreProvider.getStore() as LikeStore
                }
                BaseBeautyStore::class.java.name -> {
                    BaseBeautyStoreAccessor.getBaseBeautyStore() as LikeStore
                }
                DeviceStore::class.java.name -> {
                    DeviceStoreAccessor.getDeviceStore() as LikeStore
                }
                LiveListStore::class.java.name -> {
                    LiveListStoreImpl.instance as LikeStore
                }
                RoomStore::class.java.name -> {
                    RoomStoreImpl.instance as LikeStore
                }
                else -> {
                    // A log line is written on each call that reaches this branch.
                    val logger = registry.logger
                    logger.log(1, "getStore ${LikeStore::class.java.name} roomID is empty")
                    val roomStores = registry.stores
                    // Null means no store of any kind has been created for this liveID yet.
                    var cache = roomStores[liveID]
                    if (cache == null) {
                        cache = java.util.concurrent.ConcurrentHashMap<String, Any>()
                        // putIfAbsent returns the map another caller may have stored first, in
                        // which case the fresh map is discarded.
                        cache = roomStores.putIfAbsent(liveID, cache) ?: cache
                    }
                    val key = LikeStore::class.java.name
                    // Cached per class name: calling create("x") a second time returns the first
                    // LikeStoreImpl rather than a new one.
                    cache.getOrPut(key) {
                        // Only the LikeStore arm is reached here; the else throws before getOrPut
                        // stores anything.
                        when (baseKey) {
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
                    } as LikeStore
                }
            }
        }
    }
}
