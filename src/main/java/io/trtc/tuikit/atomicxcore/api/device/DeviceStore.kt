/*
 * Declares the public contract for local device control: camera open, close, switch and mirror,
 * microphone open and close, capture and output volume, audio route, a camera test preview, video
 * quality, screen sharing and reset. The deviceState property exposes the current state. Callers
 * get the instance through shared() rather than a constructor, because the class is abstract.
 * shared() matches its own class name against a fixed list of store types and, for DeviceStore,
 * returns what DeviceStoreAccessor supplies. The completion handlers are nullable, so callers may
 * pass null. setFocus is internal, so only code in the same module can change the focus owner.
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
import io.trtc.tuikit.atomicxcore.api.view.CameraView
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
 * DeviceStore.kt
 *
 * Public interface for DeviceStore
 *
 */
abstract class DeviceStore {

    /**
     * Get the observable device state holder.
     */
    abstract val deviceState: DeviceState

    /**
     * Open the local camera.
     */
    abstract fun openLocalCamera(isFrontCamera: kotlin.Boolean, completion: CompletionHandler?)

    /**
     * Close the local camera.
     */
    abstract fun closeLocalCamera()

    /**
     * Switch camera position.
     */
    abstract fun switchCamera(isFront: kotlin.Boolean)

    /**
     * Switch camera mirror mode.
     */
    abstract fun switchMirror(mirrorType: MirrorType)

    /**
     * Open the local microphone.
     */
    abstract fun openLocalMicrophone(completion: CompletionHandler?)

    /**
     * Close the local microphone.
     */
    abstract fun closeLocalMicrophone()

    /**
     * Set the capture volume.
     */
    abstract fun setCaptureVolume(volume: kotlin.Int)

    /**
     * Set the output volume.
     */
    abstract fun setOutputVolume(volume: kotlin.Int)

    /**
     * Set the audio route.
     */
    abstract fun setAudioRoute(route: AudioRoute)

    /**
     * Start camera preview for testing.
     */
    abstract fun startCameraTest(view: CameraView?, completion: CompletionHandler?)

    /**
     * Stop camera preview for testing.
     */
    abstract fun stopCameraTest()

    /**
     * Update the current device focus owner.
     */
    internal abstract fun setFocus(owner: DeviceFocusOwner?)

    /**
     * Update the video quality.
     */
    abstract fun updateVideoQuality(quality: VideoQuality)

    /**
     * Start screen sharing.
     */
    abstract fun startScreenShare()

    /**
     * Stop screen sharing.
     */
    abstract fun stopScreenShare()

    /**
     * Reset device settings.
     */
    abstract fun reset()

    /**
     * The companion holds the single lookup entry point, so every caller reaches the store as
     * DeviceStore.shared() instead of building one of its own.
     */
    companion object {
        // @JvmStatic exposes shared() to Java as a static method on DeviceStore, so Java callers
        // do not have to go through the Companion object.
        @JvmStatic
        fun shared(): DeviceStore {
            // The registry is fetched up front but is read only in the else branch, where it
            // supplies the logger and the nested store cache.
            val registry = StoreRegistry.getInstance()
            // The subject is DeviceStore's own fully qualified class name, compared as a string
            // against each store type's name from top to bottom. Every store type listed here has
            // a distinct name, so only the DeviceStore branch can match.
            return when (DeviceStore::class.java.name) {
                // These five branches return shared singletons taken from accessors or instance
                // properties, not from the room-keyed cache used in the else branch.
                AudioEffectStore::class.java.name -> AudioEffectStoreProvider.getStore() as DeviceStore
                BaseBeautyStore::class.java.name -> BaseBeautyStoreAccessor.getBaseBeautyStore() as DeviceStore
                // This is the branch shared() resolves to. The accessor's result is cast to
                // DeviceStore, so the call throws ClassCastException if the accessor ever returns
                // some other type.
                DeviceStore::class.java.name -> DeviceStoreAccessor.getDeviceStore() as DeviceStore
                LiveListStore::class.java.name -> LiveListStoreImpl.instance as DeviceStore
                RoomStore::class.java.name -> RoomStoreImpl.instance as DeviceStore
                else -> {
                    registry.logger.log(1, "getStore ${DeviceStore::class.java.name} roomID is empty")
                    // Stores are cached per room ID, then per store class name
                    val roomStores = registry.stores.getOrPut("") { ConcurrentHashMap() }
                    // getOrPut builds a store only when this class name has no entry yet under the
                    // room key, so later calls get the cached instance rather than a fresh one.
                    roomStores.getOrPut(DeviceStore::class.java.name) {
                        // The factory switches on the same class name and constructs each
                        // room-scoped store type with the room key. A name with no case here
                        // throws Exception.
                        when (DeviceStore::class.java.name) {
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
                            // RoomParticipantStore is served by RoomStore2, not by a class named
                            // after the store.
                            RoomParticipantStore::class.java.name -> RoomStore2("")
                            AITranscriberStore::class.java.name -> AITranscriberStoreImpl("")
                            else -> throw Exception("type is not supported")
                        }
                    } as DeviceStore
                }
            }
        }
    }
}
