/*
 * Mirrors conference-list events from the engine into RoomStoreImpl's roomInfo and attendees
 * state, and forwards some of them to room listeners. Each callback converts the engine's
 * conference info to the atomic room type and keys everything on the room ID. The current room is
 * patched in roomInfo and in its attendees entry separately, so both stay consistent. Writes go
 * through MutableStateFlow.update, which reruns the lambda if another writer changed the value in
 * between.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus
import kotlinx.coroutines.flow.update

class ConferenceListObserver(private val roomState: RoomStoreImpl) :
    TUIConferenceListManager.Observer() {

    override fun onConferenceDidCancelled(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        reason: TUIConferenceListManager.ConferenceCancelReason,
        operateUser: TUIRoomDefine.UserInfo
    ) {
        val cancelledId = conferenceInfo.basicRoomInfo.roomId
        val isCurrentRoom = roomState.roomInfo.value.roomID == cancelledId
        // The cancelled room leaves the attendees list whatever the reason, before either early
        // return.
        roomState.attendees.update { list -> list.filter { it.roomID != cancelledId } }
        
        // For the room held in roomInfo no listener event is sent, whatever the reason.
        if (isCurrentRoom && reason == TUIConferenceListManager.ConferenceCancelReason.CANCELLED_BY_ADMIN) {
            return
        }
        if (isCurrentRoom) return
        
        // Only admin cancellation and removal from attendees produce events; any other reason just
        // drops the entry.
        when (reason) {
            TUIConferenceListManager.ConferenceCancelReason.CANCELLED_BY_ADMIN -> {
                roomState.roomListeners.notifyListeners(
                    RoomEventFactory.cancelledByAdmin(conferenceInfo, operateUser)
                )
            }
            TUIConferenceListManager.ConferenceCancelReason.REMOVED_FROM_ATTENDEES -> {
                roomState.roomListeners.notifyListeners(
                    RoomEventFactory.removedFromAttendees(conferenceInfo, operateUser)
                )
            }
            else -> Unit
        }
    }

    override fun onConferenceInfoChanged(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        modifyFlagList: List<TUIConferenceListManager.ConferenceModifyFlag>
    ) {
        // The patch base is roomInfo when the IDs match, else the stored attendees entry, else the
        // new info itself. For example, a room known only from the engine is patched against
        // itself, so all fields end up new.
        val newRoomInfo = conferenceInfo.toAtomicRoomInfo()
        val current = roomState.roomInfo.value.takeIf { it.roomID == newRoomInfo.roomID }
            ?: roomState.attendees.value.firstOrNull { it.roomID == newRoomInfo.roomID }
            ?: newRoomInfo
        // Only the fields named in modifyFlagList take new values; every other field keeps what
        // the stored entry for this room already holds.
        val patched = current.copy(
            roomName = if (modifyFlagList.contains(TUIConferenceListManager.ConferenceModifyFlag.ROOM_NAME)) newRoomInfo.roomName else current.roomName,
            scheduledStartTime = if (modifyFlagList.contains(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_START_TIME)) newRoomInfo.scheduledStartTime else current.scheduledStartTime,
            scheduledEndTime = if (modifyFlagList.contains(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_END_TIME)) newRoomInfo.scheduledEndTime else current.scheduledEndTime
        )
        // roomInfo is only replaced when this change is for the room it currently holds.
        if (newRoomInfo.roomID == roomState.roomInfo.value.roomID) {
            roomState.roomInfo.update { patched }
        }
        // Replace the matching entry only; nothing is added when no entry matches
        roomState.attendees.update { list ->
            val index = list.indexOfFirst { RoomIdKeySelector(it) == RoomIdKeySelector(patched) }
            // The list is copied before the slot is replaced, so the state gets a new list rather
            // than a change to the old one.
            if (index != -1) list.toMutableList().also { it[index] = patched } else list
        }
    }

    override fun onConferenceScheduled(conferenceInfo: TUIConferenceListManager.ConferenceInfo) {
        val roomInfo = conferenceInfo.toAtomicRoomInfo()
        // The attendees list takes the new info before listeners hear about the scheduled room.
        RoomListUpdater.addOrUpdate(roomState.attendees, roomInfo, RoomIdKeySelector)
        roomState.roomListeners.notifyListeners(
            RoomEventFactory.conferenceScheduled(roomInfo)
        )
    }

    override fun onConferenceStatusUpdated(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        status: TUIConferenceListManager.ConferenceStatus
    ) {
        // Every engine status other than RUNNING maps to SCHEDULED.
        val atomicStatus = when (status) {
            TUIConferenceListManager.ConferenceStatus.RUNNING -> RoomStatus.RUNNING
            else -> RoomStatus.SCHEDULED
        }
        // The status is written to the matching attendees entry and to roomInfo in two separate
        // updates.
        roomState.attendees.update { list ->
            list.map {
                if (it.roomID == conferenceInfo.basicRoomInfo.roomId) {
                    it.copy(status = atomicStatus)
                } else {
                    it
                }
            }
        }
        roomState.roomInfo.update { info ->
            if (info.roomID == conferenceInfo.basicRoomInfo.roomId) {
                info.copy(status = atomicStatus)
            } else {
                info
            }
        }
    }

    override fun onConferenceWillStart(conferenceInfo: TUIConferenceListManager.ConferenceInfo) {
        roomState.roomListeners.notifyListeners(
            RoomEventFactory.conferenceWillStart(conferenceInfo.toAtomicRoomInfo())
        )
    }

    override fun onScheduleAttendeesUpdated(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        leftUsers: List<TUIRoomDefine.UserInfo>,
        joinedUsers: List<TUIRoomDefine.UserInfo>
    ) {
        // Left user IDs go into a set for quick membership checks while filtering.
        val leftIds = leftUsers.map { it.userId }.toSet()
        val joinedAttendees = joinedUsers.map { it.toAtomicRoomUser() }
        
        roomState.attendees.update { list ->
            list.map {
                if (it.roomID == conferenceInfo.basicRoomInfo.roomId) {
                    // Departed users are dropped first, then the rest and the joined users go to
                    // excludeAttendees as fresh ArrayList copies.
                    val updated = it.scheduleAttendees.filter { u -> u.userID !in leftIds }
                    it.copy(scheduleAttendees = RoomStoreImpl.excludeAttendees(roomState, ArrayList(updated), ArrayList(joinedAttendees)))
                } else {
                    it
                }
            }
        }
        roomState.roomInfo.update { info ->
            if (info.roomID == conferenceInfo.basicRoomInfo.roomId) {
                // roomInfo is filtered from its own scheduleAttendees, not from the attendees
                // entry, so each keeps its own starting list.
                val updated = info.scheduleAttendees.filter { it.userID !in leftIds }
                info.copy(scheduleAttendees = RoomStoreImpl.excludeAttendees(roomState, ArrayList(updated), ArrayList(joinedAttendees)))
            } else {
                info
            }
        }
    }
}
