/*
 * Runs one participant fetch through RoomStore2 with isRequestLimited set for its duration, then
 * reports the admin list and search keyword, or an error code and message, to the optional
 * handler. The invitation and scheduled-attendee fetches run only while isInRoom is false, and
 * isInRoom becomes true only after both succeed.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import kotlin.coroutines.cancellation.CancellationException
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant

class FetchRoomsRequest(
    private val repository: RoomStore2,
    private val cursor: String,
    private val keyword: String,
    private val handler: ListResultCompletionHandler<RoomParticipant>?
) {
    suspend fun run() {
        repository.isRequestLimited = true
        runCatching {
            repository.fetchParticipantPage(cursor)
            if (!repository.isInRoom) {
                repository.fetchInvitationList(keyword)
                repository.fetchScheduledAttendees(keyword)
                repository.isInRoom = true
            }
            repository.rebuildParticipantList()
        }.onSuccess {
            handler?.onSuccess(repository.adminListState.value, repository.searchKeywordState.value)
        }.onFailure { error ->
            if (error is CancellationException) {
                repository.isRequestLimited = false
                throw error
            }
            // A RoomException keeps its own code; anything else becomes FAILED, with "unknown
            // error" when there is no message.
            val (errorCode, errorMessage) = when (error) {
                is RoomException -> error.errorCode to error.errorMessage
                else -> TUICommonDefine.Error.FAILED.value to (error.message ?: "unknown error")
            }
            repository.logger.error("handleError failed: $errorCode, $errorMessage")
            handler?.onFailure(errorCode, errorMessage)
        }
        repository.isRequestLimited = false
    }
}
