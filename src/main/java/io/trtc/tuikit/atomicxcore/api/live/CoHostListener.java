/*
 * Callback base for co-host request and membership events; each method is an empty default, so
 * subclasses override just the ones they need.
 */
package io.trtc.tuikit.atomicxcore.api.live;

/**
 * CoHost (Connection) event listener.
 */
public abstract class CoHostListener {

    /**
     * Only this callback carries extensionInfo alongside the user; the others pass one
     * SeatUserInfo or an inviter and invitee pair.
     */
    public void onCoHostRequestReceived(final SeatUserInfo inviter, final String extensionInfo) {
    }

    public void onCoHostRequestRejected(final SeatUserInfo invitee) {
    }

    public void onCoHostRequestTimeout(final SeatUserInfo inviter, final SeatUserInfo invitee) {
    }

    public void onCoHostRequestAccepted(final SeatUserInfo invitee) {
    }

    public void onCoHostRequestCancelled(final SeatUserInfo inviter, final SeatUserInfo invitee) {
    }

    public void onCoHostUserJoined(final SeatUserInfo userInfo) {
    }

    public void onCoHostUserLeft(final SeatUserInfo userInfo) {
    }

}
