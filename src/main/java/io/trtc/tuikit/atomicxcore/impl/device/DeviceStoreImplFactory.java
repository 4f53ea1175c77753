/*
 * Function that DeviceStoreImpl's lazy holder invokes to construct its single instance; each
 * invoke creates a new store.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeviceStoreImplFactory extends Lambda implements Function0 {
    public static final DeviceStoreImplFactory INSTANCE = new DeviceStoreImplFactory();

    @Override
    public final Object invoke() {
        return new DeviceStoreImpl();
    }

    public DeviceStoreImplFactory() {
        super(0);
    }
}
