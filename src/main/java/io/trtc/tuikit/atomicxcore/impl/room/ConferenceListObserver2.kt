/*
 * Mirrors the engine's schedule-attendee updates for one room into the participant store. Events
 * for any other room ID are dropped. Users who left go through removeScheduledParticipant. Each
 * joined user not yet in audienceMap becomes a SCHEDULED participant, kept in both scheduledMap
 * and participantsState.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStatus

/** Keeps the participant store's scheduled attendees of its room in step with the schedule. */
class ConferenceListObserver2(private val store: RoomStore2, private val roomID: String) : TUIConferenceListManager.Observer() {
    override fun onScheduleAttendeesUpdated(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        leftUsers: List<TUIRoomDefine.UserInfo>,
        joinedUsers: List<TUIRoomDefine.UserInfo>,
    ) {
        if (conferenceInfo.basicRoomInfo.roomId != roomID) return
        leftUsers.forEach { store.removeScheduledParticipant(it.userId) }
        // Users already in the room are not pending.
        joinedUsers.filter { !store.audienceMap.containsKey(it.userId) }.forEach {
            val participant = RoomParticipant(it.userId, it.userName, it.avatarUrl, it.nameCard,
                RoomInfoMapper.toParticipantRole(it.userRole), RoomParticipantStatus.SCHEDULED)
            store.scheduledMap[participant.userID] = participant
            // The list is keyed by user ID, so a repeated join replaces the earlier entry where it
            // stands rather than appending a duplicate.
            RoomListUpdater.addOrUpdate(store.participantsState, participant, ParticipantIdSelector.instance)
        }
    }
}
