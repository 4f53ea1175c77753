/*
 * When the TRTC room is exited, resets the session's state and then clears its update, start and
 * stop handlers so the session no longer holds them.
 */
package io.trtc.tuikit.atomicxcore.impl.ai;

import com.tencent.trtc.TRTCCloudListener;

public final class TrtcCloudEventListener extends TRTCCloudListener {
    public final AITranscriberStoreImpl session;

    public TrtcCloudEventListener(AITranscriberStoreImpl session) {
        this.session = session;
    }

    @Override
    public final void onExitRoom(int reason) {
        this.session.resetState();
        this.session.updateHandler = null;
        this.session.startHandler = null;
        this.session.stopHandler = null;
    }
}
