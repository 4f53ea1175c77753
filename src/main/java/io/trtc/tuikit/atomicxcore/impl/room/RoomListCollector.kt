package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import kotlinx.coroutines.flow.FlowCollector

/** Drops the scheduled attendees who are in the room from the pending participants. */
class RoomListCollector(private val store: RoomStore2) : FlowCollector<List<RoomParticipant>> {
    override suspend fun emit(value: List<RoomParticipant>) {
        value.forEach { store.removeScheduledParticipant(it.userID) }
    }
}

/** Drops the called users who are in the room from the pending participants. */
class ScheduledRoomsCollector(private val store: RoomStore2) : FlowCollector<List<RoomParticipant>> {
    override suspend fun emit(value: List<RoomParticipant>) {
        value.forEach { store.removeInvitedParticipant(it.userID) }
    }
}
