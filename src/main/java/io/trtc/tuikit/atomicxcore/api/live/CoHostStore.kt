/*
 * Declares the host-to-host connection API of a live room: a coHostState value, listener
 * registration, and calls to request, accept, reject, cancel and exit a connection, fetch
 * candidates and mute a remote host, each reporting through a CompletionHandler. Instances come
 * only from the companion's create. It keeps one store per class name inside a per-liveID map of
 * the shared StoreRegistry, so each room reuses one CoHostStore across calls.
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
abstract class CoHostStore {

    /// 连线状态
    abstract val coHostState: CoHostState

    /// 注册事件监听器，变化将通过监听器通知
    abstract fun addCoHostListener(listener: CoHostListener)

    /// 移除事件监听器，移除后将不再接收事件回调
    abstract fun removeCoHostListener(listener: CoHostListener)

    /// 主播发起跨直播间连线请求
    /// @param layoutTemplate 连线模板
    /// @param completionHandler 操作结果回调
    /// @return 无
    abstract fun requestHostConnection(roomID: String, layoutTemplate: CoHostLayoutTemplate, timeout: Int, extensionInfo: String, completionHandler: CompletionHandler)

    /// 退出跨直播间连线
    /// @param completionHandler 操作结果回调
    /// @return 无
    abstract fun exitHostConnection(completionHandler: CompletionHandler)

    /// 获取可连线的主播列表
    /// @param completionHandler 操作结果回调
    /// @return 无
    abstract fun getCoHostCandidates(liveId: String, completionHandler: CompletionHandler)

    /// 主播接受跨直播连接请求
    abstract fun acceptHostConnection(toHostLiveID: String, completionHandler: CompletionHandler)

    /// 主播拒绝跨直播连接请求
    abstract fun rejectHostConnection(toHostLiveID: String, completionHandler: CompletionHandler)

    /// 主播取消跨直播连接请求
    abstract fun cancelHostConnection(toHostLiveID: String, completionHandler: CompletionHandler)

    /// 静音远端连线主播的音频
    /// @param userId 目标用户ID
    /// @param mute true：静音，false：取消静音
    /// @param completionHandler 操作结果回调
    /// @return 无
    abstract fun muteRemoteHostAudio(userId: String, mute: Boolean, completionHandler: CompletionHandler)

    companion object {
        // @JvmStatic lets Java callers write CoHostStore.create(liveID) instead of going through
        // the Companion object.
        @JvmStatic
        fun create(liveID: String): CoHostStore {
            val registry = StoreRegistry.getInstance()
            // baseKey is this class's own name, so none of the global arms below match and create
            // always runs the per-room else branch.
            val baseKey = CoHostStore::class.java.name
            // 全局共享的 store 直接获取，其余按直播间 ID 缓存创建
            return when(baseKey) {
                // Arms for stores with a single process-wide instance ignore liveID; with baseKey
                // fixed above they do not match here.
                AudioEffectStore::class.java.name -> {
                    AudioEffectStoreProvider.getStore() as CoHostStore
                }
                BaseBeautyStore::class.java.name -> {
                    BaseBeautyStoreAccessor.getBaseBeautyStore() as CoHostStore
                }
                DeviceStore::class.java.name -> {
                    DeviceStoreAccessor.getDeviceStore() as CoHostStore
                }
                LiveListStore::class.java.name -> {
                    LiveListStoreImpl.instance as CoHostStore
                }
                RoomStore::class.java.name -> {
                    RoomStoreImpl.instance as CoHostStore
                }
                else -> {
                    // Writes a log line on every call that reaches the per-room branch, before the
                    // cache is touched.
                    val logger = registry.logger
                    logger.log(1, "getStore ${CoHostStore::class.java.name} roomID is empty")
                    val roomStores = registry.stores
                    // One map per liveID holds all per-room stores of that room, keyed by store
                    // class name.
                    var cache = roomStores[liveID]
                    if (cache == null) {
                        cache = java.util.concurrent.ConcurrentHashMap<String, Any>()
                        // If another thread stored a map for this liveID between the read and this
                        // call, putIfAbsent returns that map and the new one is dropped, so both
                        // callers share one cache.
                        cache = roomStores.putIfAbsent(liveID, cache) ?: cache
                    }
                    val key = CoHostStore::class.java.name
                    // getOrPut returns the store already cached under this class name or builds
                    // and stores one; e.g. create("a") twice yields the same object, while
                    // create("b") builds a separate one in a new map.
                    cache.getOrPut(key) {
                        // Maps a store class name to its implementation built for liveID; with
                        // baseKey fixed to CoHostStore only the CoHostStoreImpl arm is taken, and
                        // an unknown name would throw before anything is cached.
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
                    } as CoHostStore
                }
            }
        }
    }
}
