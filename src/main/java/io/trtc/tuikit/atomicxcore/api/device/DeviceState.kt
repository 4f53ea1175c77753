package io.trtc.tuikit.atomicxcore.api.device

import av.a0_2

/**
 * Groups microphone, camera, audio route, screen and network fields; only the two error fields
 * allow null inside their wrappers.
 */
data class DeviceState (
        val microphoneStatus: a0_2<DeviceStatus>,
        val microphoneLastError: a0_2<DeviceError?>,
        val captureVolume: a0_2<Int>,
        val currentMicVolume: a0_2<Int>,
        val outputVolume: a0_2<Int>,

        val cameraStatus: a0_2<DeviceStatus>,
        val cameraLastError: a0_2<DeviceError?>,
        val isFrontCamera: a0_2<Boolean>,
        val localMirrorType: a0_2<MirrorType>,
        val localVideoQuality: a0_2<VideoQuality>,

        val currentAudioRoute: a0_2<AudioRoute>,

        val screenStatus: a0_2<DeviceStatus>,

        val networkInfo: a0_2<NetworkInfo>,
        val networkType: a0_2<NetworkType>,
)
