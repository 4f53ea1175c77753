/*
 * Supplies the no-argument function that AudioEffectStoreImpl's lazy holder calls to build its
 * single instance; each invoke constructs a new store.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AudioEffectStoreImplFactory extends Lambda implements Function0 {
    public static final AudioEffectStoreImplFactory INSTANCE = new AudioEffectStoreImplFactory();

    @Override
    public final Object invoke() {
        return new AudioEffectStoreImpl();
    }

    public AudioEffectStoreImplFactory() {
        // Arity 0 matches the Function0 interface.
        super(0);
    }
}
