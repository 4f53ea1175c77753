/*
 * Turns battle events into functions over a BattleListener, so each event can be applied to every
 * listener in turn. The started event reads the battle store's current info when it runs. The
 * ended event rebuilds the API BattleInfo from the engine's data and picks the reason from the
 * clock. Request events share one base class that maps inviter and invitee through
 * BattleUserMapper and calls the listener method each subclass binds.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleEndedReason
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleListener
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

/** The battle events that BattleEventObserver hands to the battle listeners. */
class BattleStartedNotify(
    private val store: LiveBattleStore, private val inviter: SeatUserInfo, private val invitees: List<SeatUserInfo>
) : (BattleListener) -> Unit {
    /**
     * store.infoFlow.value must hold a BattleInfo when listeners are called; a null or any other
     * value makes the cast throw. It is read for each listener, not when the notify is built.
     */
    override fun invoke(listener: BattleListener) =
        listener.onBattleStarted(store.infoFlow.value as BattleInfo, inviter, invitees)
}

class BattleEndedNotify(private val battleInfo: TUILiveBattleManager.BattleInfo) : (BattleListener) -> Unit {
    override fun invoke(listener: BattleListener) {
        val config = battleInfo.config
        // Built again for every listener from the engine's battle and config fields.
        val info = BattleInfo(battleInfo.battleId, BattleConfig(config.duration, config.needResponse, config.extensionInfo),
            battleInfo.startTime, battleInfo.endTime)
        // endTime is compared with the current time in milliseconds. An end still in the future is
        // reported as ALL_MEMBER_EXIT, otherwise TIME_OVER. With now at 1,000,000 and endTime
        // 1,030,000 the reason is ALL_MEMBER_EXIT; with endTime 1,000,000 it is TIME_OVER.
        val reason = if (battleInfo.endTime > System.currentTimeMillis()) BattleEndedReason.ALL_MEMBER_EXIT else BattleEndedReason.TIME_OVER
        listener.onBattleEnded(info, reason)
    }
}

/** A battle request event: received, cancelled, timed out, accepted or rejected. */
open class BattleRequestNotify(
    private val battleInfo: TUILiveBattleManager.BattleInfo,
    private val inviter: TUILiveBattleManager.BattleUser,
    private val invitee: TUILiveBattleManager.BattleUser,
    private val event: BattleListener.(String, SeatUserInfo, SeatUserInfo) -> Unit
) : (BattleListener) -> Unit {
    /**
     * event is a BattleListener extension, so a method reference such as
     * BattleListener::onBattleRequestReceived fills it. Both users are mapped on each call, as
     * owners of their own rooms.
     */
    override fun invoke(listener: BattleListener) = listener.event(
        battleInfo.battleId, BattleUserMapper.toSeatUserInfo(inviter), BattleUserMapper.toSeatUserInfo(invitee)
    )
}

/**
 * Each subclass only fixes which listener method the base class calls.
 */
class BattleRequestReceivedNotify(info: TUILiveBattleManager.BattleInfo, inviter: TUILiveBattleManager.BattleUser, invitee: TUILiveBattleManager.BattleUser) :
    BattleRequestNotify(info, inviter, invitee, BattleListener::onBattleRequestReceived)

class BattleRequestCancelledNotify(info: TUILiveBattleManager.BattleInfo, inviter: TUILiveBattleManager.BattleUser, invitee: TUILiveBattleManager.BattleUser) :
    BattleRequestNotify(info, inviter, invitee, BattleListener::onBattleRequestCancelled)

class BattleRequestTimeoutNotify(info: TUILiveBattleManager.BattleInfo, inviter: TUILiveBattleManager.BattleUser, invitee: TUILiveBattleManager.BattleUser) :
    BattleRequestNotify(info, inviter, invitee, BattleListener::onBattleRequestTimeout)

class BattleRequestAcceptNotify(info: TUILiveBattleManager.BattleInfo, inviter: TUILiveBattleManager.BattleUser, invitee: TUILiveBattleManager.BattleUser) :
    BattleRequestNotify(info, inviter, invitee, BattleListener::onBattleRequestAccept)

class BattleRequestRejectNotify(info: TUILiveBattleManager.BattleInfo, inviter: TUILiveBattleManager.BattleUser, invitee: TUILiveBattleManager.BattleUser) :
    BattleRequestNotify(info, inviter, invitee, BattleListener::onBattleRequestReject)
