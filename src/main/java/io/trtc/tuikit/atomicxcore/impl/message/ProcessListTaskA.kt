package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

/// 调用 applyMessages(messages) 的协程 lambda
private class ProcessListTaskA(
    private val syncer: MessageActionImpl,
    private val messages: List<MessageInfo>,
) {
    /**
     * Nothing is caught here, so exceptions from applyMessages reach the caller.
     */
    suspend operator fun invoke() {
        syncer.applyMessages(messages)
    }
}
