/*
 * Turns the IM SDK's list callback into an update of the store's pinned list, then forwards the
 * outcome to the optional completion handler.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class MessageFetchCallback(
    private val store: MessageListStoreImpl,
    private val handler: CompletionHandler?
) : V2TIMValueCallback<List<V2TIMMessage>> {
    /**
     * The whole pinned list is replaced, not merged, and every entry is marked isPinned = true.
     */
    override fun onSuccess(messages: List<V2TIMMessage>) {
        val converted = store.convertMessages(messages)
        store.pinnedMessageList.value = converted.map { message ->
            message.copy(
                isPinned = true
            )
        }
        // The handler runs after the pinned list is written, so it sees the new value.
        handler?.onSuccess()
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        // A null SDK error message is forwarded as an empty string.
        handler?.onFailure(errorCode, errorMsg ?: "")
    }
}
