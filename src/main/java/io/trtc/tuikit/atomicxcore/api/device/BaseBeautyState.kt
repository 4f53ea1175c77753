package io.trtc.tuikit.atomicxcore.api.device

import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the three beauty levels, each wrapped in StateFlow.
 */
data class BaseBeautyState(
    val smoothLevel: StateFlow<Float>,
    val whitenessLevel: StateFlow<Float>,
    val ruddyLevel: StateFlow<Float>,
)
