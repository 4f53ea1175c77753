package io.trtc.tuikit.atomicxcore.api.ai;

import runtime.NullChecks;

/**
 * Every default callback only passes its reference parameters to NullChecks.checkParameter.
 * Subclasses override just the events they need, and calling super keeps those checks.
 */
public abstract class AITranscriberStoreListener {
    public void onRealtimeTranscriberStarted(String roomID, String transcriberRobotID) {
        NullChecks.checkParameter(roomID, "roomID");
        NullChecks.checkParameter(transcriberRobotID, "transcriberRobotID");
    }

    /**
     * The int code is a primitive, so it is not checked. Only the two IDs are.
     */
    public void onRealtimeTranscriberStopped(String roomID, String transcriberRobotID, int i) {
        NullChecks.checkParameter(roomID, "roomID");
        NullChecks.checkParameter(transcriberRobotID, "transcriberRobotID");
    }

    /**
     * The message is checked as well as the IDs. The int code is not.
     */
    public void onRealtimeTranscriberError(String roomID, String transcriberRobotID, int i, String message) {
        NullChecks.checkParameter(roomID, "roomID");
        NullChecks.checkParameter(transcriberRobotID, "transcriberRobotID");
        NullChecks.checkParameter(message, "message");
    }

    public void onReceiveTranscriberMessage(String roomID, TranscriberMessage message) {
        NullChecks.checkParameter(roomID, "roomID");
        NullChecks.checkParameter(message, "message");
    }
}
