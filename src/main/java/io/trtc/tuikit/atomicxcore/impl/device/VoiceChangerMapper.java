/*
 * Translates this API's voice changer choice into the numbered TRTC voice changer constant.
 * AudioEffectStoreImpl uses it when a changer type is set and on reset. The twelve listed types
 * map one-to-one in order, from NONE to TXLiveVoiceChangerType_0 up to ETHEREAL to
 * TXLiveVoiceChangerType_11.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

import com.tencent.liteav.audio.TXAudioEffectManager;

import io.trtc.tuikit.atomicxcore.api.device.AudioChangerType;
import kotlin.NoWhenBranchMatchedException;

public abstract class VoiceChangerMapper {
    public static final TXAudioEffectManager.TXVoiceChangerType toVoiceChangerType(AudioChangerType audioChangerType) {
        TXAudioEffectManager.TXVoiceChangerType type;
        // Numbering starts at zero with NONE, so FATSO, the ninth case, gives
        // TXLiveVoiceChangerType_8. A null argument throws NullPointerException at this switch.
        switch (audioChangerType) {
            case NONE:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_0;
                break;
            case CHILD:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_1;
                break;
            case LITTLE_GIRL:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_2;
                break;
            case MAN:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_3;
                break;
            case HEAVY_METAL:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_4;
                break;
            case COLD:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_5;
                break;
            case FOREIGNER:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_6;
                break;
            case TRAPPED_BEAST:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_7;
                break;
            case FATSO:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_8;
                break;
            case STRONG_CURRENT:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_9;
                break;
            case HEAVY_MACHINERY:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_10;
                break;
            case ETHEREAL:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_11;
                break;
            default:
                // Reached only by a constant not listed above; it throws instead of falling back
                // to NONE. In setAudioChangerType the state flow already holds the new type by
                // then.
                throw new NoWhenBranchMatchedException();
        }
        return type;
    }
}
