/*
 * Returns a copy of a video payload with videoPath set to the stored path; any non-video payload
 * is returned as the same object.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessagePayload
import io.trtc.tuikit.atomicxcore.api.message.VideoMessagePayload

internal class VideoPayloadCopier(private val path: String) : (MessagePayload) -> MessagePayload {
    override fun invoke(payload: MessagePayload): MessagePayload {
        return (payload as? VideoMessagePayload)?.copy(videoPath = path) ?: payload
    }
}
