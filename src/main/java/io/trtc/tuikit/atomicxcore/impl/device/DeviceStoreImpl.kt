/*
 * Drives the local camera, microphone, screen share and audio output, and mirrors each setting in
 * the flows behind deviceState. Opening the camera or microphone goes through the room engine with
 * a callback from opened, so their status turns ON only after the engine confirms. Closing,
 * switching and tuning call the room engine or TRTCCloud and write the new value at once, without
 * waiting for a result. reset chains those same public methods to bring every flow back to its
 * starting value.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.ContextProvider
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.trtc.TRTCCloud
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.AudioRoute
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner
import io.trtc.tuikit.atomicxcore.api.device.DeviceState
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MirrorType
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import io.trtc.tuikit.atomicxcore.api.device.NetworkType
import io.trtc.tuikit.atomicxcore.api.device.VideoQuality
import io.trtc.tuikit.atomicxcore.api.view.CameraView
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The local camera, microphone, screen share and audio output: opened and closed through the room engine,
 * switched and tuned through TRTCCloud, with what each ended in kept in the device state.
 */
class DeviceStoreImpl : DeviceStore() {
    private val logger = LoggerFactory.getLogger("DeviceStoreImpl", "file", "AtomicXCore-Common", "DeviceStoreImpl")
    private val roomEngine = TUIRoomEngine.sharedInstance()
    /**
     * TRTCCloud is created with the application context taken from ContextProvider when the store
     * is built.
     */
    private val trtcCloud = TRTCCloud.sharedInstance(ContextProvider.getApplicationContext())

    private val microphoneStatus = MutableStateFlow(DeviceStatus.OFF)
    /**
     * NO_ERROR rather than null marks the absence of an error; successful opens and reset put it
     * back.
     */
    private val microphoneLastError = MutableStateFlow<DeviceError?>(DeviceError.NO_ERROR)
    private val captureVolume = MutableStateFlow(100)
    private val currentMicVolume = MutableStateFlow(0)
    private val outputVolume = MutableStateFlow(100)
    private val cameraStatus = MutableStateFlow(DeviceStatus.OFF)
    private val cameraLastError = MutableStateFlow<DeviceError?>(DeviceError.NO_ERROR)
    private val isFrontCamera = MutableStateFlow(true)
    private val localMirrorType = MutableStateFlow(MirrorType.AUTO)
    private val localVideoQuality = MutableStateFlow(VideoQuality.QUALITY_720P)
    private val currentAudioRoute = MutableStateFlow(AudioRoute.SPEAKERPHONE)
    private val screenStatus = MutableStateFlow(DeviceStatus.OFF)
    private val networkInfo = MutableStateFlow(NetworkInfo())
    private val networkType = MutableStateFlow(NetworkType.UNKNOWN)
    private var focusOwner: DeviceFocusOwner? = null

    /**
     * The same flow objects are passed in, so deviceState shows every write this store makes.
     */
    override val deviceState = DeviceState(
        microphoneStatus, microphoneLastError, captureVolume, currentMicVolume, outputVolume,
        cameraStatus, cameraLastError, isFrontCamera, localMirrorType, localVideoQuality,
        currentAudioRoute, screenStatus, networkInfo, networkType,
    )

    /** Success turns the device on and clears its error; failure keeps the engine's error as the device's. */
    private fun opened(
        status: MutableStateFlow<DeviceStatus>, lastError: MutableStateFlow<DeviceError?>,
        completion: CompletionHandler?, onOpened: () -> Unit = {},
    ) = object : TUIRoomDefine.ActionCallback {
        // Status, error and the onOpened step all update before the completion runs, so a
        // completion that reads deviceState sees them.
        override fun onSuccess() {
            status.value = DeviceStatus.ON
            lastError.value = DeviceError.NO_ERROR
            onOpened()
            completion?.onSuccess()
        }

        // On failure the status is left as it was; only the error is replaced, mapped through
        // DeviceMapper, and the engine's error value goes to the completion.
        override fun onError(error: TUICommonDefine.Error, message: String) {
            logger.log(2, "open device failed: $error $message")
            lastError.value = DeviceMapper.toDeviceError(error)
            completion?.onFailure(error.value, message)
        }
    }

    override fun openLocalCamera(isFrontCamera: Boolean, completion: CompletionHandler?) {
        logger.log(0, "API: openLocalCamera isFrontCamera=$isFrontCamera")
        // The camera opens at the quality last set through updateVideoQuality, which is 720P until
        // then.
        val quality = DeviceMapper.toRoomVideoQuality(localVideoQuality.value)
        roomEngine.openLocalCamera(isFrontCamera, quality, opened(cameraStatus, cameraLastError, completion) {
            // this. selects the field over the parameter of the same name. The facing is stored
            // only once the engine has opened the camera.
            this.isFrontCamera.value = isFrontCamera
        })
    }

    override fun closeLocalCamera() {
        logger.log(0, "API: closeLocalCamera")
        roomEngine.closeLocalCamera()
        // Written as OFF at once; the engine call gives no result to wait for.
        cameraStatus.value = DeviceStatus.OFF
    }

    override fun switchCamera(isFront: Boolean) {
        logger.log(0, "API: switchCamera isFront=$isFront")
        trtcCloud.deviceManager.switchCamera(isFront)
        // Stored straight away; no confirmation from the device manager is awaited.
        isFrontCamera.value = isFront
    }

    override fun switchMirror(mirrorType: MirrorType) {
        logger.log(0, "API: switchMirror mirrorType=$mirrorType")
        trtcCloud.setLocalViewMirror(mirrorType.value)
        localMirrorType.value = mirrorType
    }

    override fun openLocalMicrophone(completion: CompletionHandler?) {
        logger.log(0, "API: openLocalMicrophone")
        roomEngine.openLocalMicrophone(opened(microphoneStatus, microphoneLastError, completion))
    }

    override fun closeLocalMicrophone() {
        logger.log(0, "API: closeLocalMicrophone")
        roomEngine.closeLocalMicrophone()
        microphoneStatus.value = DeviceStatus.OFF
    }

    override fun setCaptureVolume(volume: Int) {
        // The volume is stored as given; no range is checked here.
        trtcCloud.setAudioCaptureVolume(volume)
        captureVolume.value = volume
    }

    override fun setOutputVolume(volume: Int) {
        trtcCloud.setAudioPlayoutVolume(volume)
        outputVolume.value = volume
    }

    override fun setAudioRoute(route: AudioRoute) {
        logger.log(0, "API: setAudioRoute route=$route")
        // Any route other than SPEAKERPHONE maps to the earpiece.
        trtcCloud.deviceManager.setAudioRoute(
            if (route == AudioRoute.SPEAKERPHONE) TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone
            else TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece
        )
        currentAudioRoute.value = route
    }

    override fun startCameraTest(view: CameraView?, completion: CompletionHandler?) {
        logger.log(0, "API: startCameraTest")
        // A successful test leaves cameraStatus unchanged; only a failure writes cameraLastError.
        roomEngine.startCameraDeviceTest(object : TUIRoomDefine.ActionCallback {
            override fun onSuccess() {
                completion?.onSuccess()
            }

            override fun onError(error: TUICommonDefine.Error, message: String) {
                cameraLastError.value = DeviceMapper.toDeviceError(error)
                completion?.onFailure(error.value, message)
            }
        })
    }

    override fun stopCameraTest() {
        logger.log(0, "API: stopCameraTest")
        roomEngine.stopCameraDeviceTest()
    }

    override fun setFocus(owner: DeviceFocusOwner?) {
        focusOwner = owner
    }

    override fun updateVideoQuality(quality: VideoQuality) {
        logger.log(0, "API: updateVideoQuality quality=$quality")
        // Stored as soon as the engine call returns; later openLocalCamera calls read it.
        roomEngine.updateVideoQuality(DeviceMapper.toRoomVideoQuality(quality))
        localVideoQuality.value = quality
    }

    override fun startScreenShare() {
        logger.log(0, "API: startScreenShare")
        roomEngine.startScreenSharing()
        // ON is written immediately, before any sharing result is known.
        screenStatus.value = DeviceStatus.ON
    }

    override fun stopScreenShare() {
        logger.log(0, "API: stopScreenShare")
        roomEngine.stopScreenSharing()
        screenStatus.value = DeviceStatus.OFF
    }

    /** Closes every device and puts each setting back to its start value. */
    override fun reset() {
        logger.log(0, "API: reset")
        // Each step goes through the public method, so each one logs and calls the engine again.
        // The errors are cleared last, after all the close, switch and tune calls.
        closeLocalCamera()
        closeLocalMicrophone()
        stopScreenShare()
        stopCameraTest()
        setCaptureVolume(100)
        setOutputVolume(100)
        switchCamera(true)
        switchMirror(MirrorType.AUTO)
        updateVideoQuality(VideoQuality.QUALITY_720P)
        setAudioRoute(AudioRoute.SPEAKERPHONE)
        microphoneLastError.value = DeviceError.NO_ERROR
        cameraLastError.value = DeviceError.NO_ERROR
    }

    companion object {
        /** The shared store, built by DeviceStoreImplFactory on first use. */
        @JvmField
        val lazyInstance: Lazy<Any?> = lazy(DeviceStoreImplFactory.INSTANCE as () -> Any?)
    }
}
