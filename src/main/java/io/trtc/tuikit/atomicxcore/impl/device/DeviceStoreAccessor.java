/*
 * Returns the lazily created DeviceStoreImpl singleton, building it on the first call.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

public abstract class DeviceStoreAccessor {
    public static DeviceStoreImpl getDeviceStore() {
        return (DeviceStoreImpl) DeviceStoreImpl.lazyInstance.getValue();
    }
}
