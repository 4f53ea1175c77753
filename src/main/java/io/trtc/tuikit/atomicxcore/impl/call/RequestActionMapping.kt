/*
 * Receives the call engine's callbacks and turns them into updates of the CallStoreImpl state
 * flows and participant entries, then forwards call-level events to the store's listeners. An
 * incoming call seeds callInfo and the participants. A begin marks self as accepted and starts a
 * one-second duration ticker on its own thread. An end resets the state, and the per-user events
 * add or remove single participants.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import android.os.Handler
import android.os.HandlerThread
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallObserver
import io.trtc.tuikit.atomicxcore.api.call.CallDirection
import io.trtc.tuikit.atomicxcore.api.call.CallEndReason
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStatus
import kotlinx.coroutines.flow.update

/** The call engine's observer: maps each engine event onto the store's state and its listeners. */
internal class RequestActionMapping(private val store: CallStoreImpl) : TUICallObserver() {

    override fun onCallReceived(
        callId: String, callerId: String, calleeIdList: List<String>, groupId: String?,
        mediaType: TUICallDefine.MediaType, userData: String?
    ) {
        CallLogger.log(0, "onCallReceived, callId: $callId callerId: $callerId calleeIdList: $calleeIdList")
        // Callee order is kept by the LinkedHashSet, and a null groupId becomes empty.
        store.callInfoState.value = CallInfo(
            callId, groupId ?: "", "", LinkedHashSet(calleeIdList), callerId, mediaTypeOf(mediaType),
            CallDirection.Incoming, System.currentTimeMillis(), 0L
        )
        // Self waits until onCallBegin sets Accept, while the caller counts as accepted from the
        // start and each callee as waiting.
        store.selfInfoState.update { it.copy(status = CallParticipantStatus.Waiting) }
        store.upsertParticipant(callerId, CallParticipantStatus.Accept)
        calleeIdList.forEach { store.upsertParticipant(it, CallParticipantStatus.Waiting) }
        // Listeners run only after the state is filled, so they can read the new call; a null
        // userData arrives as empty.
        store.listenerHub.notifyListeners { it.onCallReceived(callId, mediaTypeOf(mediaType), userData ?: "") }
    }

    override fun onCallBegin(callId: String, mediaType: TUICallDefine.MediaType) {
        CallLogger.log(0, "onCallBegin, callId: $callId")
        store.selfInfoState.update { it.copy(status = CallParticipantStatus.Accept) }
        // Self is also upserted by its current id, so it appears among the participant entries
        // once the call begins.
        store.upsertParticipant(store.selfInfoState.value.id, CallParticipantStatus.Accept)
        store.callInfoState.update { it.copy(startTime = System.currentTimeMillis()) }
        // Only a begin that finds no handler creates the thread and handler; otherwise the begin
        // only resets startTime. CallDurationTicker is first posted one second after the start.
        if (store.tickHandler == null) {
            val thread = HandlerThread("CallDurationTicker").apply { start() }
            store.tickerThread = thread
            store.tickHandler = Handler(thread.looper).apply { postDelayed(CallDurationTicker(store), 1000) }
        }
        store.listenerHub.notifyListeners { it.onCallStarted(callId, mediaTypeOf(mediaType)) }
    }

    override fun onCallEnd(
        callId: String, mediaType: TUICallDefine.MediaType, reason: TUICallDefine.CallEndReason,
        userId: String?, totalTime: Long
    ) {
        CallLogger.log(0, "onCallEnd, callId: $callId reason: $reason userId: $userId")
        // State is reset before the listeners hear of the end.
        store.resetCallState()
        // valueOf throws IllegalArgumentException if the engine's reason name has no CallEndReason
        // of the same name.
        val endReason = CallEndReason.valueOf(reason.name)
        store.listenerHub.notifyListeners { it.onCallEnded(callId, mediaTypeOf(mediaType), endReason, userId ?: "") }
    }

    override fun onUserInviting(userId: String) {
        // The invitee is appended to a fresh set, keeping the earlier order; an id already present
        // keeps its place.
        store.callInfoState.update { it.copy(inviteeIds = LinkedHashSet(it.inviteeIds + userId)) }
        store.upsertParticipant(userId, CallParticipantStatus.Waiting)
    }

    override fun onUserJoin(userId: String) {
        store.upsertParticipant(userId, CallParticipantStatus.Accept)
    }

    /**
     * Leaving, rejecting and line-busy all drop the user the same way.
     */
    override fun onUserLeave(userId: String) {
        store.removeParticipant(userId)
    }

    override fun onUserReject(userId: String) {
        store.removeParticipant(userId)
    }

    override fun onUserLineBusy(userId: String) {
        store.removeParticipant(userId)
    }

    /**
     * Any type other than Video maps to Audio.
     */
    private fun mediaTypeOf(type: TUICallDefine.MediaType) =
        if (type == TUICallDefine.MediaType.Video) CallMediaType.Video else CallMediaType.Audio
}
