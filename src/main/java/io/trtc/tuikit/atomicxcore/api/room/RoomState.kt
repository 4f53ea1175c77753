package io.trtc.tuikit.atomicxcore.api.room

import kotlinx.coroutines.flow.StateFlow

/**
 * RoomState - Room State
 *
 */
data class RoomState(
    /**
     * Scheduled room list
     */
    val scheduledRoomList: StateFlow<List<RoomInfo>>,

    /**
     * scheduledRoomList cursor, used for pagination.
     */
    val scheduledRoomListCursor: StateFlow<String>,

    /**
     * Current room details
     */
    val currentRoom: StateFlow<RoomInfo?>
)
