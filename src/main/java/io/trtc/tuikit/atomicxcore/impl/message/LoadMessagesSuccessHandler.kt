/*
 * Commits a finished two-direction load: the store's list is replaced, both has-more flags are set
 * from the fetched page sizes, metadata is loaded, then the handler is notified.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessage
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadOption

internal class LoadMessagesSuccessHandler(
    private val store: MessageListStoreImpl,
    private val messages: ArrayList<MessageInfo>,
    private val olderMessages: List<V2TIMMessage>,
    private val option: MessageLoadOption,
    private val newerMessages: List<V2TIMMessage>,
    private val handler: CompletionHandler?
) {
    suspend operator fun invoke() {
        store.messageList.value = messages
        // The flag is true when the page reached pageCount: with pageCount 20, 20 older messages
        // gives true and 19 gives false.
        store.hasMoreOlder.value = olderMessages.size >= option.pageCount
        store.hasMoreNewer.value = newerMessages.size >= option.pageCount
        store.loadMessageMetadata(messages)
        handler?.onSuccess()
    }
}
