/*
 * For a video payload, returns a copy whose videoSnapshotPath is the given url; other payloads
 * pass through unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessagePayload
import io.trtc.tuikit.atomicxcore.api.message.VideoMessagePayload

internal class VideoPayloadUrlSetter(
    private val url: String,
) : (MessagePayload) -> MessagePayload {

    override fun invoke(payload: MessagePayload): MessagePayload =
        if (payload is VideoMessagePayload) payload.copy(videoSnapshotPath = url) else payload
}
