/*
 * A room's recording state, which defaults to RecordingStatus.NONE.
 */
package io.trtc.tuikit.atomicxcore.api.room

data class RecordingInfo(
    val status: RecordingStatus = RecordingStatus.NONE,
)
