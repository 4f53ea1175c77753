/*
 * Adapters from the engine's list and invitation callbacks to the store library's handlers and
 * coroutines. ScheduledListCallback updates RoomStoreImpl before it calls its optional handler.
 * CallUserCallbackAdapter and InvitationListCallback only translate the engine's results for an
 * optional handler. The two classes ending in 2 resume a suspended caller with the result, or with
 * a RoomException. Engine errors reach handlers as the error's value together with the engine's
 * message.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomCall
import io.trtc.tuikit.atomicxcore.api.room.RoomCallResult
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** A page of the scheduled rooms: the first page replaces the list, later pages are appended. */
class ScheduledListCallback(
    private val cursor: String,
    private val store: RoomStoreImpl,
    private val callback: ListResultCompletionHandler<RoomInfo>?,
) : TUIConferenceListManager.FetchScheduledConferenceListCallback {
    override fun onSuccess(result: TUIConferenceListManager.ScheduledConferenceListResult) {
        val rooms = result.scheduledConferenceList.map { it.toAtomicRoomInfo() }
        // The list is replaced when the request's cursor is empty and appended to otherwise, so
        // pages must be applied in order, and a page delivered twice is added twice.
        store.attendees.value = if (cursor.isEmpty()) rooms else store.attendees.value + rooms
        // The returned cursor is stored in _inviterId and also handed to the handler for
        // requesting the next page.
        store._inviterId.value = result.cursor
        callback?.onSuccess(rooms, result.cursor)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        callback?.onFailure(error.value, message)
    }
}

/**
 * Reports, for each invited user ID, the outcome of the call.
 */
class CallUserCallbackAdapter(private val callback: CallUserToRoomCompletionHandler?) :
    TUIConferenceInvitationManager.InviteUsersCallback {
    override fun onSuccess(invitationResultMap: Map<String, TUIConferenceInvitationManager.InvitationCode>) {
        // The user IDs stay as keys. ALREADY_IN_INVITATION_LIST and ALREADY_IN_CONFERENCE get
        // their own results; every other code is reported as SUCCESS.
        callback?.onSuccess(invitationResultMap.mapValues {
            when (it.value) {
                TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_INVITATION_LIST -> RoomCallResult.ALREADY_IN_CALLING
                TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_CONFERENCE -> RoomCallResult.ALREADY_IN_ROOM
                else -> RoomCallResult.SUCCESS
            }
        })
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        callback?.onFailure(error.value, message)
    }
}

/** A page of a room's pending calls. */
class InvitationListCallback(private val callback: ListResultCompletionHandler<RoomCall>?) :
    TUIConferenceInvitationManager.GetInvitationListCallback {
    override fun onSuccess(result: TUIConferenceInvitationManager.InvitationListResult) {
        // Each invitation goes through InvitationObserver.toRoomCall, so statuses map as in live
        // events; the engine's cursor passes through unchanged.
        callback?.onSuccess(result.invitationList.map { InvitationObserver.toRoomCall(it) }, result.cursor)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        callback?.onFailure(error.value, message)
    }
}

/** Resumes the participant store's paging of the calls to its room. */
class InvitationListCallback2(
    private val continuation: Continuation<TUIConferenceInvitationManager.InvitationListResult>,
    private val store: RoomStore2,
) : TUIConferenceInvitationManager.GetInvitationListCallback {
    /**
     * Each continuation must be resumed only once, and Kotlin throws IllegalStateException on a
     * second resume.
     */
    override fun onSuccess(result: TUIConferenceInvitationManager.InvitationListResult) = continuation.resume(result)

    override fun onError(error: TUICommonDefine.Error, message: String) {
        // The error is logged at level 2, then thrown in the suspended caller as a RoomException
        // carrying the engine's error value and message.
        store.logger.log(2, "getInvitationList onError: $error, $message")
        continuation.resumeWithException(RoomException(error.value, message))
    }
}

/** Resumes the participant store's paging of its room's scheduled attendees. */
class ScheduledAttendeesCallback2(
    private val continuation: Continuation<TUIConferenceListManager.ScheduledAttendeesResult>,
    private val store: RoomStore2,
) : TUIConferenceListManager.FetchScheduledAttendeesCallback {
    override fun onSuccess(result: TUIConferenceListManager.ScheduledAttendeesResult) = continuation.resume(result)

    override fun onError(error: TUICommonDefine.Error, message: String) {
        // Follows the same pattern as the invitation paging: log first, then throw into the
        // waiting coroutine.
        store.logger.log(2, "fetchAttendeeList onError: $error, $message")
        continuation.resumeWithException(RoomException(error.value, message))
    }
}
