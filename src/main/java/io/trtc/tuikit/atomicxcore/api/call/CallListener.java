package io.trtc.tuikit.atomicxcore.api.call;

import runtime.NullChecks;

public abstract class CallListener {
    /**
     * userData is checked like the IDs, so implementations receive non-null strings.
     */
    public void onCallReceived(String callId, CallMediaType mediaType, String userData) {
        NullChecks.checkParameter(callId, "callId");
        NullChecks.checkParameter(mediaType, "mediaType");
        NullChecks.checkParameter(userData, "userData");
    }

    public void onCallStarted(String callId, CallMediaType mediaType) {
        NullChecks.checkParameter(callId, "callId");
        NullChecks.checkParameter(mediaType, "mediaType");
    }

    public void onCallEnded(String callId, CallMediaType mediaType, CallEndReason reason, String userId) {
        NullChecks.checkParameter(callId, "callId");
        NullChecks.checkParameter(mediaType, "mediaType");
        NullChecks.checkParameter(reason, "reason");
        NullChecks.checkParameter(userId, "userId");
    }

    /**
     * This is the only callback with no parameters, so its default does nothing.
     */
    public void onSuggestSwitchToCellular() {
    }
}
