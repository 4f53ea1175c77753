/*
 * Groups the four audio effect settings as StateFlows, so callers can read their current values
 * and collect changes.
 */
package io.trtc.tuikit.atomicxcore.api.device

import kotlinx.coroutines.flow.StateFlow

data class AudioEffectState(
    val audioChangerType: StateFlow<AudioChangerType>,
    val audioReverbType: StateFlow<AudioReverbType>,
    val isEarMonitorOpened: StateFlow<Boolean>,
    val earMonitorVolume: StateFlow<Int>,
)
