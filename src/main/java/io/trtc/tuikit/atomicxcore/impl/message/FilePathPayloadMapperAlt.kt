/*
 * Replaces filePath on FileMessagePayload instances and returns every other payload unchanged,
 * behaving exactly like FilePathPayloadMapper.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.FileMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MessagePayload

internal class FilePathPayloadMapperAlt(private val filePath: String) : (MessagePayload) -> MessagePayload {
    override fun invoke(payload: MessagePayload): MessagePayload {
        val fileMessagePayload = payload as? FileMessagePayload ?: return payload
        return fileMessagePayload.copy(filePath = filePath) ?: payload
    }
}
