/*
 * Returns a copy of an audio payload with audioPath set to the stored path; any non-audio payload
 * is returned as the same object.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.AudioMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MessagePayload

internal class AudioPayloadCopier(private val path: String) : (MessagePayload) -> MessagePayload {
    override fun invoke(payload: MessagePayload): MessagePayload {
        return (payload as? AudioMessagePayload)?.copy(audioPath = path) ?: payload
    }
}
