/*
 * Engine callbacks for call requests, each forwarding success or failure to an optional
 * CompletionHandler. Callbacks that change state write to CallStoreImpl's flows before calling
 * onSuccess, so the caller sees the updated state. Every failure is logged through CallLogger at
 * level 2 and passes a null message on as an empty string. Requests with no result share
 * EngineCallback; the others implement ValueCallback directly.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.call.CallDirection
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallParams
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStatus
import kotlinx.coroutines.flow.update

/** The engine's answer to a request that returns nothing, handed to the caller's completion. */
internal open class EngineCallback(private val completion: CompletionHandler?) : TUICommonDefine.Callback {
    override fun onSuccess() {
        completion?.onSuccess()
    }

    override fun onError(errCode: Int, errMsg: String?) {
        // javaClass.simpleName names the subclass in the log, for example "AcceptCallback failed".
        CallLogger.log(2, "${javaClass.simpleName} failed, errCode: $errCode errMsg: $errMsg")
        completion?.onFailure(errCode, errMsg ?: "")
    }
}

/**
 * Accept, reject and hangup add no behavior; as separate classes they only give each failure log
 * its own name.
 */
internal class AcceptCallback(completion: CompletionHandler?) : EngineCallback(completion)

internal class RejectCallback(completion: CompletionHandler?) : EngineCallback(completion)

internal class HangupCallback(completion: CompletionHandler?) : EngineCallback(completion)

/** A joined call becomes the active call; the engine then reports it begun. */
internal class JoinCallback(
    private val store: CallStoreImpl, completion: CompletionHandler?, private val callId: String
) : EngineCallback(completion) {
    /**
     * State is updated before super.onSuccess, so the completion already sees the callId and a
     * start time taken as wall-clock milliseconds at success.
     */
    override fun onSuccess() {
        store.callInfoState.update { it.copy(callId = callId, startTime = System.currentTimeMillis()) }
        super.onSuccess()
    }
}

/** A placed call becomes the active, outgoing call: self waits with the callees until one accepts. */
internal class CallsCallback(
    private val store: CallStoreImpl,
    private val completion: CompletionHandler?,
    private val participantIds: List<String>,
    private val mediaType: CallMediaType,
    private val userId: String,
    private val params: CallParams?
) : TUICommonDefine.ValueCallback<String> {
    /**
     * Replaces the whole CallInfo with: the engine's call ID; params' chatGroupId, or "" when
     * params or the ID is null; an empty string; the callees in the given order; the user ID; the
     * media type; Outgoing; the current time; and 0.
     */
    override fun onSuccess(callId: String) {
        store.callInfoState.value = CallInfo(
            callId, params?.chatGroupId ?: "", "", LinkedHashSet(participantIds), userId, mediaType,
            CallDirection.Outgoing, System.currentTimeMillis(), 0L
        )
        // Self is set to Waiting while its own participant entry is Accept and each callee is
        // Waiting. For example, "a" calling ["b","c"] gives a=Accept, b=Waiting, c=Waiting.
        store.selfInfoState.update { it.copy(status = CallParticipantStatus.Waiting) }
        store.upsertParticipant(userId, CallParticipantStatus.Accept)
        participantIds.forEach { store.upsertParticipant(it, CallParticipantStatus.Waiting) }
        completion?.onSuccess()
    }

    override fun onError(errCode: Int, errMsg: String?) {
        CallLogger.log(2, "calls failed, errCode: $errCode errMsg: $errMsg")
        completion?.onFailure(errCode, errMsg ?: "")
    }
}

/** The engine names the invited users; they show up through its onUserInviting events. */
internal class InviteCallback(private val completion: CompletionHandler?) : TUICommonDefine.ValueCallback<List<String>> {
    /**
     * The returned list of user IDs is not stored.
     */
    override fun onSuccess(data: List<String>) {
        completion?.onSuccess()
    }

    override fun onError(errCode: Int, errMsg: String?) {
        CallLogger.log(2, "invite failed, errCode: $errCode errMsg: $errMsg")
        completion?.onFailure(errCode, errMsg ?: "")
    }
}

/** The user's call records, newest first, as the recent calls. */
internal class QueryRecentCallsCallback(
    private val store: CallStoreImpl, private val completion: CompletionHandler?
) : TUICommonDefine.ValueCallback<List<TUICallDefine.CallRecords>> {
    override fun onSuccess(data: List<TUICallDefine.CallRecords>) {
        // Records keep the engine's order. Video maps to Video and any other media type to Audio.
        // The three known results map to their directions and anything else to Unknown. A null
        // groupId becomes "". Records that build equal CallInfo values collapse into one entry of
        // the set.
        store.invitedIdsState.value = data.mapTo(LinkedHashSet()) { record ->
            CallInfo(
                record.callId, record.groupId ?: "", "", LinkedHashSet(record.inviteList), record.inviter,
                if (record.mediaType == TUICallDefine.MediaType.Video) CallMediaType.Video else CallMediaType.Audio,
                when (record.result) {
                    TUICallDefine.CallRecords.Result.Missed -> CallDirection.Missed
                    TUICallDefine.CallRecords.Result.Incoming -> CallDirection.Incoming
                    TUICallDefine.CallRecords.Result.Outgoing -> CallDirection.Outgoing
                    else -> CallDirection.Unknown
                },
                record.beginTime, record.totalTime
            )
        }
        completion?.onSuccess()
    }

    override fun onError(errCode: Int, errMsg: String?) {
        CallLogger.log(2, "queryRecentCalls failed, errCode: $errCode errMsg: $errMsg")
        completion?.onFailure(errCode, errMsg ?: "")
    }
}

/** Deleted records leave the recent calls. */
internal class DeleteRecentCallsCallback(
    private val store: CallStoreImpl, private val completion: CompletionHandler?
) : TUICommonDefine.ValueCallback<List<String>> {
    override fun onSuccess(data: List<String>) {
        // Keeps only the calls whose callId is not in data, in their existing order. For example,
        // {x,y,z} with data [y] leaves {x,z}. IDs in data that match no call change nothing.
        store.invitedIdsState.update { calls -> calls.filterNotTo(LinkedHashSet()) { it.callId in data } }
        completion?.onSuccess()
    }

    override fun onError(errCode: Int, errMsg: String?) {
        CallLogger.log(2, "deleteRecentCalls failed, errCode: $errCode errMsg: $errMsg")
        completion?.onFailure(errCode, errMsg ?: "")
    }
}
