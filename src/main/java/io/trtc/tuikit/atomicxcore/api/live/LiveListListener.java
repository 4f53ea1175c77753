/*
 * Callback base for a live room ending or the user being kicked out; both methods are empty
 * defaults.
 */
package io.trtc.tuikit.atomicxcore.api.live;

public abstract class LiveListListener {

    public void onLiveEnded(final String liveID, final LiveEndedReason reason, final String message) {
    }

    public void onKickedOutOfLive(final String liveID, final LiveKickedOutReason reason, final String message) {
    }

}
