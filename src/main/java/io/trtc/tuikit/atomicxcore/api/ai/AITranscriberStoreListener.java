/*
 * Base listener for realtime transcriber events: start, stop, error and received transcriber
 * messages, each tied to a room ID. The default bodies do nothing beyond null checks, so a
 * subclass may override any subset of the four events.
 */
package io.trtc.tuikit.atomicxcore.api.ai;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every default callback only passes its reference parameters to Intrinsics.checkNotNullParameter.
 * Subclasses override just the events they need, and calling super keeps those checks.
 */
public abstract class AITranscriberStoreListener {
    public void onRealtimeTranscriberStarted(String roomID, String transcriberRobotID) {
        Intrinsics.checkNotNullParameter(roomID, "roomID");
        Intrinsics.checkNotNullParameter(transcriberRobotID, "transcriberRobotID");
    }

    /**
     * The int argument is a primitive and is never checked; only the two string IDs can fail here.
     */
    public void onRealtimeTranscriberStopped(String roomID, String transcriberRobotID, int i) {
        Intrinsics.checkNotNullParameter(roomID, "roomID");
        Intrinsics.checkNotNullParameter(transcriberRobotID, "transcriberRobotID");
    }

    /**
     * Unlike the stop event, this event also requires a non-null message string.
     */
    public void onRealtimeTranscriberError(String roomID, String transcriberRobotID, int i, String message) {
        Intrinsics.checkNotNullParameter(roomID, "roomID");
        Intrinsics.checkNotNullParameter(transcriberRobotID, "transcriberRobotID");
        Intrinsics.checkNotNullParameter(message, "message");
    }

    public void onReceiveTranscriberMessage(String roomID, TranscriberMessage message) {
        Intrinsics.checkNotNullParameter(roomID, "roomID");
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
