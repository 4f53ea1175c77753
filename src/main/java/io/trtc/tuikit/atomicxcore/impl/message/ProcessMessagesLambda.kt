package io.trtc.tuikit.atomicxcore.impl.message

import kotlinx.coroutines.CoroutineScope

// Drains the store's message channel, handling each message in arrival order.
internal class ProcessMessagesLambda(
    private val messageList: MessageListStoreImpl,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs until the channel closes, and each onNewMessage call finishes before the next
        // message is taken.
        for (message in messageList.sendChannel) {
            messageList.onNewMessage(message)
        }
    }
}
