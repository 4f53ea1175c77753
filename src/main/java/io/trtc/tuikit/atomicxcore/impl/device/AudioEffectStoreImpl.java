/*
 * Keeps the voice changer, reverb, ear monitor switch and ear monitor volume in four observable
 * state flows and passes each change to the TRTC audio effect manager. Each setter logs the call
 * and writes its state flow before calling the manager. Three of the setters also report an audio
 * effect metric first. One instance is built lazily through AudioEffectStoreImplFactory. reset
 * returns every setting to its default through the same steps without reporting a metric.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

import com.tencent.cloud.tuikit.engine.common.ContextProvider;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.trtc.TRTCCloud;

import io.trtc.tuikit.atomicxcore.api.device.AudioChangerType;
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectState;
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore;
import io.trtc.tuikit.atomicxcore.api.device.AudioReverbType;
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory;
import io.trtc.tuikit.atomicxcore.impl.ai.AiLogUtil;
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics;
import io.trtc.tuikit.atomicxcore.impl.common.DataReport;
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class AudioEffectStoreImpl extends AudioEffectStore {
    /**
     * Built on first access by AudioEffectStoreImplFactory; Kotlin's default lazy mode
     * synchronizes that first creation, so every caller shares one instance.
     */
    public static final Lazy lazyInstance = LazyKt.lazy(AudioEffectStoreImplFactory.INSTANCE);
    public final MutableStateFlow<AudioChangerType> audioChangerType = StateFlowKt.MutableStateFlow(AudioChangerType.NONE);
    public final MutableStateFlow<AudioReverbType> audioReverbType = StateFlowKt.MutableStateFlow(AudioReverbType.NONE);
    public final MutableStateFlow<Boolean> earMonitorEnabled = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    /**
     * The volume starts at 100, the same value reset restores.
     */
    public final MutableStateFlow<Integer> earMonitorVolume = StateFlowKt.MutableStateFlow(100);
    public final StoreLogger logger = LoggerFactory.getLogger("AudioEffectStoreImpl", "file", "AtomicXCore-Live",
            "AudioEffectStoreImpl");
    /**
     * Taken once at construction from the shared TRTCCloud instance, so creating this store needs
     * ContextProvider to already supply the application context.
     */
    public final TXAudioEffectManager audioEffectManager = TRTCCloud.sharedInstance(ContextProvider.getApplicationContext())
            .getAudioEffectManager();
    /**
     * Built from the four mutable flows above; getAudioEffectState returns this same object on
     * every call.
     */
    public final AudioEffectState audioEffectState = new AudioEffectState(audioChangerType, audioReverbType,
            earMonitorEnabled, earMonitorVolume);

    /**
     * Audio effect state.
     */
    @Override
    public final AudioEffectState getAudioEffectState() {
        return audioEffectState;
    }

    /**
     * Resets all audio effect settings to default values.
     */
    @Override
    public final void reset() {
        AiLogUtil.logMessage("API: reset called", "", logger, "message", 0);
        // Each setting is reset the same way the setters work: the state flow is written first,
        // then the manager call is made.
        AudioChangerType changerType = AudioChangerType.NONE;
        audioChangerType.setValue(changerType);
        audioEffectManager.setVoiceChangerType(VoiceChangerMapper.toVoiceChangerType(changerType));
        AudioReverbType reverbType = AudioReverbType.NONE;
        audioReverbType.setValue(reverbType);
        TXAudioEffectManager.TXVoiceReverbType txReverbType;
        // This is an inline copy of the reverb mapping in setAudioReverbType. Because reverbType
        // is fixed at NONE, only the first case runs here, giving TXLiveVoiceReverbType_0.
        switch (reverbType) {
            case NONE:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_0;
                break;
            case KTV:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_1;
                break;
            case SMALL_ROOM:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_2;
                break;
            case AUDITORIUM:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_3;
                break;
            case DEEP:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_4;
                break;
            case LOUD:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_5;
                break;
            case METALLIC:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_6;
                break;
            case MAGNETIC:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_7;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        audioEffectManager.setVoiceReverbType(txReverbType);
        earMonitorEnabled.setValue(Boolean.FALSE);
        audioEffectManager.enableVoiceEarMonitor(false);
        // Goes through the public setter, so this last step is logged too. Its log line shows the
        // enable flag, which is already false by this point.
        setVoiceEarMonitorVolume(100);
    }

    /**
     * Sets the audio effect (voice changer).
     */
    @Override
    public final void setAudioChangerType(AudioChangerType type) {
        // The message is built before the flow is overwritten, so the log records both the old and
        // the new type.
        String message = "API: setAudioChangerType called with type=" + type + ", currentType=" + audioChangerType.getValue();
        logger.log(0, message);
        DataReport.reportAtomicMetrics(AtomicMetrics.AUDIO_EFFECT);
        audioChangerType.setValue(type);
        // VoiceChangerMapper maps the type in its listed order; for example, MAN becomes
        // TXLiveVoiceChangerType_3.
        audioEffectManager.setVoiceChangerType(VoiceChangerMapper.toVoiceChangerType(type));
    }

    /**
     * Sets the audio reverb effect.
     */
    @Override
    public final void setAudioReverbType(AudioReverbType type) {
        String message = "API: setAudioReverbType called with type=" + type + ", currentType=" + audioReverbType.getValue();
        logger.log(0, message);
        DataReport.reportAtomicMetrics(AtomicMetrics.AUDIO_EFFECT);
        audioReverbType.setValue(type);
        TXAudioEffectManager.TXVoiceReverbType txReverbType;
        // Each reverb type maps to the numbered SDK constant in listed order; for example,
        // METALLIC becomes TXLiveVoiceReverbType_6. The default throws and is reached only by a
        // constant not listed, after audioReverbType already holds the new value.
        switch (type) {
            case NONE:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_0;
                break;
            case KTV:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_1;
                break;
            case SMALL_ROOM:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_2;
                break;
            case AUDITORIUM:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_3;
                break;
            case DEEP:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_4;
                break;
            case LOUD:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_5;
                break;
            case METALLIC:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_6;
                break;
            case MAGNETIC:
                txReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_7;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        audioEffectManager.setVoiceReverbType(txReverbType);
    }

    /**
     * Sets whether ear monitoring is enabled.
     */
    @Override
    public final void setVoiceEarMonitorEnable(boolean enable) {
        String message = "API: setVoiceEarMonitorEnable called with enable=" + enable + ", currentEnable="
                + earMonitorEnabled.getValue().booleanValue();
        logger.log(0, message);
        DataReport.reportAtomicMetrics(AtomicMetrics.AUDIO_EFFECT);
        // Only the flag changes here; the stored ear monitor volume is left as it is.
        earMonitorEnabled.setValue(enable);
        audioEffectManager.enableVoiceEarMonitor(enable);
    }

    /**
     * Sets the ear monitor volume.
     */
    @Override
    public final void setVoiceEarMonitorVolume(int volume) {
        // No metric is reported in this setter. The volume is stored and passed on exactly as
        // given, with no range check in this method.
        String message = "API: setVoiceEarMonitorVolume called with volume=" + volume + ", enable="
                + earMonitorEnabled.getValue().booleanValue();
        logger.log(0, message);
        earMonitorVolume.setValue(volume);
        audioEffectManager.setVoiceEarMonitorVolume(volume);
    }
}
