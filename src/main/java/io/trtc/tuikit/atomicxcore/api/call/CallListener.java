/*
 * Base listener for call events: a call received, started or ended, plus a cellular-switch
 * suggestion. The default bodies only null-check their reference parameters, so subclasses
 * override just what they need and may call super.
 */
package io.trtc.tuikit.atomicxcore.api.call;

import kotlin.jvm.internal.Intrinsics;

public abstract class CallListener {
    public void onCallReceived(String callId, CallMediaType mediaType, String userData) {
        Intrinsics.checkNotNullParameter(callId, "callId");
        Intrinsics.checkNotNullParameter(mediaType, "mediaType");
        Intrinsics.checkNotNullParameter(userData, "userData");
    }

    public void onCallStarted(String callId, CallMediaType mediaType) {
        Intrinsics.checkNotNullParameter(callId, "callId");
        Intrinsics.checkNotNullParameter(mediaType, "mediaType");
    }

    public void onCallEnded(String callId, CallMediaType mediaType, CallEndReason reason, String userId) {
        Intrinsics.checkNotNullParameter(callId, "callId");
        Intrinsics.checkNotNullParameter(mediaType, "mediaType");
        Intrinsics.checkNotNullParameter(reason, "reason");
        Intrinsics.checkNotNullParameter(userId, "userId");
    }

    /**
     * Takes no arguments, so the default has nothing to check and stays empty.
     */
    public void onSuggestSwitchToCellular() {
    }
}
