/*
 * Suspends while collecting RoomStore2's adminListState, passing each value to a
 * RoomListCollector.
 */
package io.trtc.tuikit.atomicxcore.impl.room

class ObserveRoomsJob(private val repository: RoomStore2) {
    suspend fun run() {
        repository.adminListState.collect(RoomListCollector(repository))
    }
}
