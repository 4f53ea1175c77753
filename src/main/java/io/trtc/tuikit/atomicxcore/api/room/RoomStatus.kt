/*
 * Names the two states a room can be in: scheduled or running.
 */
package io.trtc.tuikit.atomicxcore.api.room

enum class RoomStatus {
    SCHEDULED,
    RUNNING,
}
