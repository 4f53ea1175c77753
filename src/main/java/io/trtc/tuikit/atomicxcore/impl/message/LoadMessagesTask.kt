/*
 * Runs one page load: quote information is resolved for the pending messages, the store's state is
 * updated on the main dispatcher through LoadMessagesUpdateState, and the resolved list is then
 * passed to the store's refresh.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadMessagesTask(
    private val store: MessageListStoreImpl,
    private val pendingMessages: ArrayList<MessageInfo>,
    private val option: MessageLoadOption,
    private val existingMessages: List<MessageInfo>,
    private val completionHandler: CompletionHandler?,
    private val appendMode: Boolean
) {
    suspend operator fun invoke() {
        val processedMessages = store.resolveQuoteInfos(pendingMessages)
        // The update state is given pendingMessages; processedMessages is used only by
        // refreshMessages below.
        val updateState = LoadMessagesUpdateState(
            store,
            option,
            existingMessages,
            pendingMessages,
            completionHandler,
            appendMode
        )
        // This call suspends until the state update and completion callback finish, so
        // refreshMessages starts after the handler has been notified.
        withContext(Dispatchers.Main) { updateState() }
        store.refreshMessages(processedMessages)
    }
}
