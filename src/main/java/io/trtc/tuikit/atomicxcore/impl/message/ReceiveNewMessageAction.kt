package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageEvent
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import kotlinx.coroutines.flow.update

/**
 * Appends the message to the end of the list, fetches its details, then emits the receive event.
 */
internal class ReceiveNewMessageAction(
    private val store: MessageListStoreImpl,
    private val message: MessageInfo
) {
    suspend operator fun invoke() {
        store.messageList.update { old -> old + message }
        store.loadMessageMetadata(listOf(message))
        // tryEmit never suspends; when the buffer is full, the oldest event is dropped.
        store.mutableMessageEventFlow.tryEmit(MessageEvent.OnReceiveNewMessage(message))
    }
}
