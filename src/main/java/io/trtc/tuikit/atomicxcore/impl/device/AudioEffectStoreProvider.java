package io.trtc.tuikit.atomicxcore.impl.device;

public abstract class AudioEffectStoreProvider {
    /**
     * Creates the shared store on the first call. The cast holds because its factory builds
     * AudioEffectStoreImpl.
     */
    public static AudioEffectStoreImpl getStore() {
        return (AudioEffectStoreImpl) AudioEffectStoreImpl.lazyInstance.getValue();
    }
}
