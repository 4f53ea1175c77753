/*
 * Callback base for events seen by a guest; every method is an empty default for subclasses to
 * override selectively.
 */
package io.trtc.tuikit.atomicxcore.api.live;

/**
 * Guest event listener.
 */
public abstract class GuestListener {

    public void onKickedOffSeat(final int seatIndex, final LiveUserInfo hostUser) {
    }

    public void onHostInvitationReceived(final LiveUserInfo hostUser) {
    }

    public void onHostInvitationCancelled(final LiveUserInfo hostUser) {
    }

    public void onGuestApplicationResponded(final boolean isAccepted, final LiveUserInfo hostUser) {
    }

    /**
     * reason is a NoResponseReason, whose parse maps unknown codes to TIMEOUT.
     */
    public void onGuestApplicationNoResponse(final NoResponseReason reason) {
    }

}
