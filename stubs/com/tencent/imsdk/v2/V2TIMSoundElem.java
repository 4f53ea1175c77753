// Stand-in for the IM SDK's V2TIMSoundElem: the audio of a voice message. No speech service stands in here.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    public String path;
    public String uuid;
    public int dataSize;
    public int duration;
    public String url;

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        download(uuid, path, callback);
    }

    public void convertVoiceToText(String language, V2TIMValueCallback<String> callback) {
        callback.onError(IMMessages.ERR_SERVICE_UNAVAILABLE, "no speech-to-text service on this machine");
    }
}
