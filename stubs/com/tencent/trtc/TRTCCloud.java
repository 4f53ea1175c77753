// Stand-in: TRTCCloud as a plain local audio/video device: its device, audio-effect, beauty and transcriber
// managers, listeners, and the capture and playout volumes and local mirror it was set to.
package com.tencent.trtc;

import android.content.Context;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.liteav.transcriber.AITranscriberManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the SDK, sharedInstance ignores its context, there is no room to enter, and nothing in
 * this class ever calls the added listeners; callExperimentalAPI gives an empty string whatever
 * the JSON says.
 */
public class TRTCCloud {
    private static TRTCCloud instance;

    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final AITranscriberManager transcriberManager = new AITranscriberManager();
    public final List<TRTCCloudListener> listeners = new CopyOnWriteArrayList<>();
    public int captureVolume = 100;
    public int playoutVolume = 100;
    public int localMirror;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public AITranscriberManager getAITranscriberManager() {
        return transcriberManager;
    }

    public void addListener(TRTCCloudListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TRTCCloudListener listener) {
        listeners.remove(listener);
    }

    public void setAudioCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public void setAudioPlayoutVolume(int volume) {
        playoutVolume = volume;
    }

    public void setLocalViewMirror(int mirrorType) {
        localMirror = mirrorType;
    }

    /** Experimental JSON APIs: accepted, with nothing to apply them to. */
    public String callExperimentalAPI(String jsonStr) {
        return "";
    }
}
