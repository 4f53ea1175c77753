/*
 * Receives the engine's scheduled-attendee fetch for one room ID. On success it writes the
 * converted list into roomInfo (when that room is current) and into matching attendees entries,
 * then passes the list and cursor to the optional completion. On error it passes the engine's code
 * and message through unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import kotlinx.coroutines.flow.update

class ScheduledAttendeesCallback(
    private val roomId: String,
    private val roomState: RoomStoreImpl,
    private val completion: ListResultCompletionHandler<RoomUser>?
) : TUIConferenceListManager.FetchScheduledAttendeesCallback {
    override fun onError(error: TUICommonDefine.Error, message: String) {
        completion?.onFailure(error.value, message)
    }

    override fun onSuccess(result: TUIConferenceListManager.ScheduledAttendeesResult) {
        val attendees = result.scheduleAttendees.map { it.toAtomicRoomUser() }
        val cursor = result.cursor

        // Update roomInfo and attendees state
        if (roomId == roomState.roomInfo.value.roomID) {
            roomState.roomInfo.update { it.copy(scheduleAttendees = attendees) }
        }

        // Each entry with this room ID has its whole scheduleAttendees list replaced, not merged.
        roomState.attendees.update { list ->
            list.map {
                if (it.roomID == roomId) {
                    it.copy(scheduleAttendees = attendees)
                } else {
                    it
                }
            }
        }

        // The cursor is force-unwrapped, so a null cursor throws after both state updates are
        // applied and before completion runs.
        completion?.onSuccess(attendees, cursor!!)
    }
}
