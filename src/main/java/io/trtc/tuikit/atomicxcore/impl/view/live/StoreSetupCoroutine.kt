/*
 * Wires a LiveRoomController to store flows by launching a separate coroutine for every flow it
 * observes. The two private getters resolve a store from its API type. Five global types map to
 * their shared singletons. Any other type is looked up or created under the empty room key in
 * StoreRegistry.shared. setup first fetches the live list store and then the device store. It
 * starts one collector for the live list events and five collectors for device flows. Each
 * collector is a binding built around the same controller.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStore
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MusicStore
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
import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.MusicStoreImpl
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveBattleStore
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomParticipantStoreImpl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import java.util.concurrent.ConcurrentHashMap

/**
 * 每个Store单独启协程监听
 */
class StoreSetupCoroutine(private val viewModel: LiveRoomController) {

    // 全局 Store 直接取单例，其余 Store 按空 roomID 从注册表中获取或创建
    private inline fun <reified T> getLiveListStore(): T {
        // Because T is reified, its runtime class name can be read. Matching is by exact name
        // string, so T must be the API interface itself; passing an Impl class or subtype skips
        // every branch below.
        val registry = StoreRegistry.shared
        return when (T::class.java.name) {
            // Global stores come back as their shared instance without touching the registry; for
            // example, getLiveListStore<LiveListStore>() returns LiveListStoreImpl.shared.
            AudioEffectStore::class.java.name -> AudioEffectStoreImpl.shared as T
            BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.shared as T
            DeviceStore::class.java.name -> DeviceStoreImpl.shared as T
            LiveListStore::class.java.name -> LiveListStoreImpl.shared as T
            RoomStore::class.java.name -> RoomStoreImpl.shared as T
            else -> {
                // This log is written on every request for a non-global type, even when the store
                // is already cached.
                registry.logger.log(1, "getStore ${T::class.java.name} roomID is empty")
                // Every room-scoped store requested here lives in the empty-string room bucket of
                // the shared registry. Repeated calls for the same type therefore return the same
                // instance, shared with any other caller using that key.
                val roomStores = registry.storeMap.getOrPut("") { ConcurrentHashMap() }
                // The factory runs only when nothing is cached under the class name. An
                // unsupported type throws from inside it, leaving the empty-room bucket in place
                // but with no entry added.
                roomStores.getOrPut(T::class.java.name) {
                    when (T::class.java.name) {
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
                        RoomParticipantStore::class.java.name -> RoomParticipantStoreImpl("")
                        AITranscriberStore::class.java.name -> AITranscriberStoreImpl("")
                        else -> throw Exception("type is not supported")
                    }
                } as T
            }
        }
    }

    // 全局 Store 直接取单例，其余 Store 按空 roomID 从注册表中获取或创建
    private inline fun <reified T> getDeviceStore(): T {
        val registry = StoreRegistry.shared
        return when (T::class.java.name) {
            AudioEffectStore::class.java.name -> AudioEffectStoreImpl.shared as T
            BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.shared as T
            // setup calls this getter with DeviceStore, which resolves here to
            // DeviceStoreImpl.shared. The else path follows the same registry lookup as
            // getLiveListStore.
            DeviceStore::class.java.name -> DeviceStoreImpl.shared as T
            LiveListStore::class.java.name -> LiveListStoreImpl.shared as T
            RoomStore::class.java.name -> RoomStoreImpl.shared as T
            else -> {
                registry.logger.log(1, "getStore ${T::class.java.name} roomID is empty")
                val roomStores = registry.storeMap.getOrPut("") { ConcurrentHashMap() }
                roomStores.getOrPut(T::class.java.name) {
                    when (T::class.java.name) {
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
                        RoomParticipantStore::class.java.name -> RoomParticipantStoreImpl("")
                        AITranscriberStore::class.java.name -> AITranscriberStoreImpl("")
                        else -> throw Exception("type is not supported")
                    }
                } as T
            }
        }
    }

    /**
     * Each call launches six new coroutines in the given scope, so calling it twice collects every
     * flow twice. Collection ends when the scope is cancelled or a flow completes.
     */
    fun setup(scope: CoroutineScope) {
    val liveListStore = getLiveListStore<LiveListStore>()

    // Every collect gets its own launch because collect suspends until its flow completes.
    // Collecting in sequence inside one coroutine would hold later flows back behind earlier ones.
    scope.launch { liveListStore.liveListEvent.collect(LiveListStoreBinding(viewModel)) }

    // Fetched once and reused by the five device collectors below, so all of them observe the same
    // store instance.
    val deviceStore = getDeviceStore<DeviceStore>()

    scope.launch { deviceStore.deviceStatus.collect(DeviceStatusBinding(viewModel)) }

    scope.launch { deviceStore.isMicrophoneOpened.collect(DeviceMicBinding(viewModel)) }

    scope.launch { deviceStore.cameraStatus.collect(DeviceCameraBinding(viewModel)) }

    scope.launch { deviceStore.networkQuality.collect(DeviceNetworkBinding(viewModel)) }

    // Each flow receives its own new binding object, but all of them write into the same viewModel
    // passed to this class.
    scope.launch { deviceStore.activeDeviceObserver.collect(DeviceAudioBinding(viewModel)) }

    }
}
