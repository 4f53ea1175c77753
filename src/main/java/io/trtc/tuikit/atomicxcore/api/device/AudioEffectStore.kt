package io.trtc.tuikit.atomicxcore.api.device

import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreProvider

/**
 * Use shared() to get the process-wide instance rather than creating one.
 */
abstract class AudioEffectStore {
    abstract val audioEffectState: AudioEffectState

    abstract fun setAudioChangerType(value: AudioChangerType)
    abstract fun setAudioReverbType(value: AudioReverbType)
    abstract fun setVoiceEarMonitorEnable(isEnable: Boolean)
    abstract fun setVoiceEarMonitorVolume(value: Int)
    
    abstract fun reset()

    companion object {
        @JvmStatic
        fun shared(): AudioEffectStore {
            // The one store of the process, created on first use (AudioEffectStoreImplFactory).
            return AudioEffectStoreProvider.getStore()
        }
    }
}
