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
        store.fetchMessageDetails(listOf(message))
        // trySend never suspends; if the channel cannot take the event, it is dropped.
        store.eventChannel.trySend(MessageEvent.OnReceiveNewMessage(message))
    }
}
