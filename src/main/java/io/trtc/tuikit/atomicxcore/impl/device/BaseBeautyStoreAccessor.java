/*
 * Gives static access to the lazily built BaseBeautyStoreImpl, creating it on the first call.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

public abstract class BaseBeautyStoreAccessor {
    public static BaseBeautyStoreImpl getBaseBeautyStore() {
        return (BaseBeautyStoreImpl) BaseBeautyStoreImpl.lazyInstance.getValue();
    }
}
