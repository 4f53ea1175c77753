package io.trtc.tuikit.atomicxcore.api.device;

/**
 * Music listener
 */
public abstract class MusicListener {
    /**
     * Music playback completed callback
     *
     * @param playURL Play URL
     */
    public void onPlayCompleted(String playURL) {
    }

    /**
     * Music playback error callback
     *
     * @param playURL Play URL
     * @param errorCode Error code
     */
    public void onPlayError(String playURL, int errorCode) {
    }
}
