package io.trtc.tuikit.atomicxcore.api.device

import av.a0_2

/**
 * Holds the three beauty levels, each wrapped in a0_2.
 */
data class BaseBeautyState(
    val smoothLevel: a0_2<Float>,
    val whitenessLevel: a0_2<Float>,
    val ruddyLevel: a0_2<Float>,
)
