/*
 * Callback base for events seen by a host, with empty default bodies so subclasses override only
 * what they need.
 */
package io.trtc.tuikit.atomicxcore.api.live;

/**
 * Host event listener.
 */
public abstract class HostListener {

    public void onGuestApplicationReceived(final LiveUserInfo guestUser) {
    }

    public void onGuestApplicationCancelled(final LiveUserInfo guestUser) {
    }

    /**
     * Receives both the applying guest's info and a second host user's info.
     */
    public void onGuestApplicationProcessedByOtherHost(final LiveUserInfo guestUser, final LiveUserInfo hostUser) {
    }

    public void onHostInvitationResponded(final boolean isAccepted, final LiveUserInfo guestUser) {
    }

    public void onHostInvitationNoResponse(final LiveUserInfo guestUser, final NoResponseReason reason) {
    }

}
