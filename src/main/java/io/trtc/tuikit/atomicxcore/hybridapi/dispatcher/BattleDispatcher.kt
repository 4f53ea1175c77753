/*
 * Bridges the battle state and battle events of the live room given by liveID to a hybrid layer as
 * string-keyed payloads. Each payload goes through dispatchEvent under a copy of baseKey, with the
 * name set to the state field or callback name. dispatchCurrentState answers a one-off request for
 * one field. startObserving streams every change of the three state flows and registers a
 * BattleListener whose callbacks are forwarded the same way. stopObserving removes the listener
 * that startObserving stored, drops the reference and clears keys.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.live.BattleEndedReason
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleListener
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Dispatcher for [BattleStore].
 *
 * Implements startObserving / stopObserving.
 */
class BattleDispatcher(
    private val liveID: String,
    eventEmitter: (String, String) -> Unit,
) : Dispatcher(eventEmitter) {

    // ── BattleListener callback object ────────────────────────────────────────
    private var eventListener: BattleListener? = null

    /**
     * Template key for every payload from this class: type "state", target "BattleStore", roomID
     * set to liveID, and a blank name that each dispatch fills in through copy; listener callbacks
     * also switch type to "listener".
     */
    private val baseKey = HybridListenerKey(type = "state", target = "BattleStore", name = "", roomID = liveID, null)

    /**
     * Sends the present value of the one field named by key.name, serialized to JSON with
     * sharedGson and put under a map entry of the same name; any name other than the three listed
     * sends nothing.
     */
    override fun dispatchCurrentState(key: HybridListenerKey) {
        val battleState = BattleStore.create(liveID).getBattleState()
        when (key.name) {
            "currentBattleInfo" -> {
                // A null battle info becomes the literal string "null" rather than a missing
                // entry, so the receiver still gets the currentBattleInfo key.
                val info = battleState.currentBattleInfo.value?.let { sharedGson.toJson(it) } ?: "null"
                dispatchEvent(key, mapOf("currentBattleInfo" to info))
            }
            "battleUsers" -> {
                val users = sharedGson.toJson(battleState.battleUsers.value)
                dispatchEvent(key, mapOf("battleUsers" to users))
            }
            "battleScore" -> {
                val score = sharedGson.toJson(battleState.battleScore.value)
                dispatchEvent(key, mapOf("battleScore" to score))
            }
        }
    }

    override fun startObserving() {
        // Each flow is collected in its own coroutine on the main dispatcher, so a new value of
        // one field is forwarded without waiting on the others; these keys keep type "state",
        // matching the ones dispatchCurrentState answers.
        observerScope.launch(Dispatchers.Main) {
            BattleStore.create(liveID).getBattleState().currentBattleInfo.collect { info ->
                val mapKey = baseKey.copy(name = "currentBattleInfo")
                val infoJson = info?.let { sharedGson.toJson(it) } ?: "null"
                dispatchEvent(mapKey, mapOf("currentBattleInfo" to infoJson))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            BattleStore.create(liveID).getBattleState().battleUsers.collect { users ->
                val mapKey = baseKey.copy(name = "battleUsers")
                val usersJson = sharedGson.toJson(users)
                dispatchEvent(mapKey, mapOf("battleUsers" to usersJson))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            BattleStore.create(liveID).getBattleState().battleScore.collect { score ->
                val mapKey = baseKey.copy(name = "battleScore")
                val scoreJson = sharedGson.toJson(score)
                dispatchEvent(mapKey, mapOf("battleScore" to scoreJson))
            }
        }
        // Each callback builds a key with type "listener" and the callback's own name,
        // JSON-encodes the object arguments and passes string IDs as they are.
        val listener = object : BattleListener() {
            override fun onBattleStarted(battleInfo: BattleInfo, inviter: SeatUserInfo, invitees: List<SeatUserInfo>) {
                val key = baseKey.copy(type = "listener", name = "onBattleStarted")
                dispatchEvent(key, mapOf(
                    "battleInfo" to sharedGson.toJson(battleInfo),
                    "inviter" to sharedGson.toJson(inviter),
                    "invitees" to sharedGson.toJson(invitees),
                ))
            }
            override fun onBattleEnded(battleInfo: BattleInfo, reason: BattleEndedReason?) {
                val key = baseKey.copy(type = "listener", name = "onBattleEnded")
                // A null reason is sent as -1; otherwise its value is sent as a raw number, not as
                // a JSON string like the other fields.
                dispatchEvent(key, mapOf("battleInfo" to sharedGson.toJson(battleInfo), "reason" to (reason?.value ?: -1)))
            }
            override fun onUserJoinBattle(battleID: String, battleUser: SeatUserInfo) {
                val key = baseKey.copy(type = "listener", name = "onUserJoinBattle")
                dispatchEvent(key, mapOf("battleID" to battleID, "battleUser" to sharedGson.toJson(battleUser)))
            }
            override fun onUserExitBattle(battleID: String, battleUser: SeatUserInfo) {
                val key = baseKey.copy(type = "listener", name = "onUserExitBattle")
                dispatchEvent(key, mapOf("battleID" to battleID, "battleUser" to sharedGson.toJson(battleUser)))
            }
            override fun onBattleRequestReceived(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
                val key = baseKey.copy(type = "listener", name = "onBattleRequestReceived")
                dispatchEvent(key, mapOf("battleID" to battleID, "inviter" to sharedGson.toJson(inviter), "invitee" to sharedGson.toJson(invitee)))
            }
            override fun onBattleRequestCancelled(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
                val key = baseKey.copy(type = "listener", name = "onBattleRequestCancelled")
                dispatchEvent(key, mapOf("battleID" to battleID, "inviter" to sharedGson.toJson(inviter), "invitee" to sharedGson.toJson(invitee)))
            }
            override fun onBattleRequestAccept(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
                val key = baseKey.copy(type = "listener", name = "onBattleRequestAccept")
                dispatchEvent(key, mapOf("battleID" to battleID, "inviter" to sharedGson.toJson(inviter), "invitee" to sharedGson.toJson(invitee)))
            }
            override fun onBattleRequestReject(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
                val key = baseKey.copy(type = "listener", name = "onBattleRequestReject")
                dispatchEvent(key, mapOf("battleID" to battleID, "inviter" to sharedGson.toJson(inviter), "invitee" to sharedGson.toJson(invitee)))
            }
            override fun onBattleRequestTimeout(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
                val key = baseKey.copy(type = "listener", name = "onBattleRequestTimeout")
                dispatchEvent(key, mapOf("battleID" to battleID, "inviter" to sharedGson.toJson(inviter), "invitee" to sharedGson.toJson(invitee)))
            }
        }
        // Kept so stopObserving can pass this same instance to removeBattleListener.
        eventListener = listener
        BattleStore.create(liveID).addBattleListener(listener)
    }

    override fun stopObserving() {
        // Only the listener is detached here; the null check means a call before startObserving,
        // or a second call in a row, leaves the store untouched.
        eventListener?.let { BattleStore.create(liveID).removeBattleListener(it) }
        eventListener = null
        keys.clear()
    }
}
