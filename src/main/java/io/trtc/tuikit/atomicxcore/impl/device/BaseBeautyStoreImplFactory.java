/*
 * Supplies the no-argument function that BaseBeautyStoreImpl's lazy holder calls to build its
 * single instance; each invoke constructs a new store.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BaseBeautyStoreImplFactory extends Lambda implements Function0 {
    public static final BaseBeautyStoreImplFactory INSTANCE = new BaseBeautyStoreImplFactory();

    @Override
    public final Object invoke() {
        return new BaseBeautyStoreImpl();
    }

    public BaseBeautyStoreImplFactory() {
        super(0);
    }
}
