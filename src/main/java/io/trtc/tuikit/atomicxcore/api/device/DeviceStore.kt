package io.trtc.tuikit.atomicxcore.api.device

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.view.CameraView
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreAccessor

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
     * shared() takes no room ID, so the device store is looked up by class name alone and one
     * result serves every caller regardless of room.
     */
    companion object {
        // JvmStatic lets Java callers write DeviceStore.shared() without going through Companion.
        @JvmStatic
        fun shared(): DeviceStore {
            // The one store of the process, created on first use (DeviceStoreImplFactory).
            return DeviceStoreAccessor.getDeviceStore()
        }
    }
}
