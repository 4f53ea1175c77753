package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

/// 调用 loadReactionResults(messages) 的协程 lambda
internal class ProcessListTaskB(
    private val syncer: MessageActionImpl,
    private val messages: List<MessageInfo>,
) {
    /**
     * Nothing is caught here, so exceptions from loadReactionResults reach the caller.
     */
    suspend operator fun invoke() {
        syncer.loadReactionResults(messages)
    }
}
