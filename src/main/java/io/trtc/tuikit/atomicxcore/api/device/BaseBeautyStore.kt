package io.trtc.tuikit.atomicxcore.api.device

import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreAccessor

/**
 * Callers obtain the instance through shared(); the setters take a raw Float and no range is
 * checked at this level.
 */
abstract class BaseBeautyStore() {
    abstract val baseBeautyState: BaseBeautyState
    abstract fun reset()
    abstract fun setSmoothLevel(beautyLevel: Float)
    abstract fun setWhitenessLevel(beautyLevel: Float)
    abstract fun setRuddyLevel(beautyLevel: Float)

    companion object {
        // Global stores come from their own singletons; other stores are cached per room ID ("" here).
        @JvmStatic
        fun shared(): BaseBeautyStore {
            // The one store of the process, created on first use (BaseBeautyStoreImplFactory).
            return BaseBeautyStoreAccessor.getBaseBeautyStore()
        }
    }
}
