/*
 * Suspends while collecting RoomStore2's adminListState, passing each value to a
 * ScheduledRoomsCollector.
 */
package io.trtc.tuikit.atomicxcore.impl.room

class ObserveScheduledRoomsJob(private val repository: RoomStore2) {
    suspend fun run() {
        repository.adminListState.collect(ScheduledRoomsCollector(repository))
    }
}
