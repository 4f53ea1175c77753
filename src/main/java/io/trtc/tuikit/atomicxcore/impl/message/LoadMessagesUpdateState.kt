/*
 * Applies one loaded page to the store: the message list is replaced or extended, the has-more
 * flag for the load direction is recomputed while the other flag keeps its value, metadata is
 * loaded for the page, then success is reported.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadDirection
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadOption
import kotlinx.coroutines.flow.update

internal class LoadMessagesUpdateState(
    private val store: MessageListStoreImpl,
    private val option: MessageLoadOption,
    private val existingMessages: List<MessageInfo>,
    private val newMessages: ArrayList<MessageInfo>,
    private val completionHandler: CompletionHandler?,
    private val appendMode: Boolean
) {
    suspend operator fun invoke() {
        // Replace the list, or prepend/append the loaded page depending on the load direction
        store.messageList.update { current ->
            when {
                // update runs this lambda with compare-and-set, so it can run again if messageList
                // changes concurrently.
                !appendMode -> newMessages
                // Example: current [m5, m6], page [m3, m4]; OLDER gives [m3, m4, m5, m6], any
                // other direction gives [m5, m6, m3, m4].
                option.direction == MessageLoadDirection.OLDER -> newMessages + current
                else -> current + newMessages
            }
        }

        store.hasMoreOlder.value = when (option.direction) {
            // The flag comes from existingMessages' size, not the new page: with pageCount 20, 20
            // existing messages gives true.
            MessageLoadDirection.OLDER -> existingMessages.size >= option.pageCount
            else -> store.hasMoreOlder.value
        }

        store.hasMoreNewer.value = when (option.direction) {
            MessageLoadDirection.NEWER -> existingMessages.size >= option.pageCount
            else -> store.hasMoreNewer.value
        }

        store.loadMessageMetadata(newMessages)
        completionHandler?.onSuccess()
    }
}
