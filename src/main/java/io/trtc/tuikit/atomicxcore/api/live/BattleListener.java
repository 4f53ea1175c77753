/*
 * Callback base for battle events: every method has an empty body, so a subclass overrides only
 * the events it handles and inherits no-ops for the rest.
 */
package io.trtc.tuikit.atomicxcore.api.live;

import java.util.List;

/**
 * PK (Battle) event listener.
 */
public abstract class BattleListener {

    public void onBattleRequestReceived(final String battleID, final SeatUserInfo inviter, final SeatUserInfo invitee) {
    }

    public void onBattleRequestCancelled(final String battleID, final SeatUserInfo inviter, final SeatUserInfo invitee) {
    }

    public void onBattleRequestTimeout(final String battleID, final SeatUserInfo inviter, final SeatUserInfo invitee) {
    }

    public void onBattleRequestAccept(final String battleID, final SeatUserInfo inviter, final SeatUserInfo invitee) {
    }

    public void onBattleRequestReject(final String battleID, final SeatUserInfo inviter, final SeatUserInfo invitee) {
    }

    /**
     * Unlike the request callbacks, which carry a battle ID and one invitee, this one receives the
     * whole BattleInfo and a list of invitees.
     */
    public void onBattleStarted(final BattleInfo battleInfo, final SeatUserInfo inviter, final List<SeatUserInfo> invitees) {
    }

    /**
     * reason is a BattleEndedReason, whose parse turns unknown codes into TIME_OVER.
     */
    public void onBattleEnded(final BattleInfo battleInfo, final BattleEndedReason reason) {
    }

    public void onUserJoinBattle(final String battleID, final SeatUserInfo battleUser) {
    }

    public void onUserExitBattle(final String battleID, final SeatUserInfo battleUser) {
    }

}
