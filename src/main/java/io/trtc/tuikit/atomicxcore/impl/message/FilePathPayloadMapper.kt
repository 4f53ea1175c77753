/*
 * Returns a copy of a FileMessagePayload with filePath replaced by the stored path.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.FileMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MessagePayload

/// 把 filePath 注入到 FileMessagePayload 的回调 lambda。
internal class FilePathPayloadMapper(private val filePath: String) : (MessagePayload) -> MessagePayload {
    override fun invoke(payload: MessagePayload): MessagePayload {
        // Any payload that is not a FileMessagePayload is returned as is.
        val fileMessagePayload = payload as? FileMessagePayload ?: return payload
        return fileMessagePayload.copy(filePath = filePath) ?: payload
    }
}
