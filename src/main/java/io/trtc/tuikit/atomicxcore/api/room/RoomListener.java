/*
 * Callback base for room events: every method has an empty body apart from null checks, so a
 * subclass overrides only the events it handles. Each object parameter is checked with
 * checkNotNullParameter, which throws when the value is null and names the parameter in the
 * message; primitive parameters such as accepted are not checked. An override that does not call
 * super skips these checks.
 */
package io.trtc.tuikit.atomicxcore.api.room;

import kotlin.jvm.internal.Intrinsics;

public abstract class RoomListener {
    public void onAddedToScheduledRoom(RoomInfo roomInfo) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
    }

    public void onRemovedFromScheduledRoom(RoomInfo roomInfo, RoomUser operator) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
        Intrinsics.checkNotNullParameter(operator, "operator");
    }

    public void onScheduledRoomStartingSoon(RoomInfo roomInfo) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
    }

    public void onRoomEnded(RoomInfo roomInfo) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
    }

    public void onScheduledRoomCancelled(RoomInfo roomInfo, RoomUser operator) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
        Intrinsics.checkNotNullParameter(operator, "operator");
    }

    /**
     * extensionInfo is checked like the other parameters, so a null here fails even though the
     * method otherwise does nothing.
     */
    public void onCallReceived(RoomInfo roomInfo, RoomCall call, String extensionInfo) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(extensionInfo, "extensionInfo");
    }

    public void onCallCancelled(RoomInfo roomInfo, RoomCall call) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
        Intrinsics.checkNotNullParameter(call, "call");
    }

    /**
     * All three parameters are checked in declaration order, so with several nulls the error names
     * roomInfo first.
     */
    public void onCallRejected(RoomInfo roomInfo, RoomCall call,
                               CallRejectionReason reason) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(reason, "reason");
    }

    public void onCallAccepted(RoomInfo roomInfo, RoomCall call) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
        Intrinsics.checkNotNullParameter(call, "call");
    }

    public void onCallTimeout(RoomInfo roomInfo, RoomCall call) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
        Intrinsics.checkNotNullParameter(call, "call");
    }

    /**
     * Only roomInfo is checked; accepted is a primitive boolean and cannot be null.
     */
    public void onCallHandledByOtherDevice(RoomInfo roomInfo, boolean accepted) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
    }

    public void onCallRevokedByAdmin(RoomInfo roomInfo, RoomCall call,
                                     RoomUser operator) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(operator, "operator");
    }

    public void onRecordingStarted(RoomInfo roomInfo, RoomUser operator) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
        Intrinsics.checkNotNullParameter(operator, "operator");
    }

    /**
     * Same order as the other checks: roomInfo, then operator, then reason, so the first null
     * among them is the one reported.
     */
    public void onRecordingStopped(RoomInfo roomInfo, RoomUser operator,
                                   RecordingStopReason reason) {
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
        Intrinsics.checkNotNullParameter(operator, "operator");
        Intrinsics.checkNotNullParameter(reason, "reason");
    }
}
