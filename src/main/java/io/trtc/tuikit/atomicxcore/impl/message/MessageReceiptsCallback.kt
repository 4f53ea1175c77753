/*
 * Copies batch read receipts from the SDK onto the store's messages: onSuccess indexes receipts by
 * msgID, dropping those without one, and gives each matching message a new MessageReceipt built
 * from the peer-read flag and counts. Errors are only printed.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.message.MessageReceipt
import kotlinx.coroutines.flow.update

internal class MessageReceiptsCallback(
    private val store: MessageListStoreImpl,
) : V2TIMValueCallback<List<V2TIMMessageReceipt>> {
    override fun onSuccess(data: List<V2TIMMessageReceipt>?) {
        val receiptsByMessageId = (data ?: emptyList())
            .mapNotNull { receipt -> receipt.msgID?.let { msgID -> msgID to receipt } }
            .toMap()
        if (receiptsByMessageId.isEmpty()) return
        // Messages without a receipt keep their current readReceiptInfo.
        store.messageList.update { messages -> messages.map { messageInfo ->
            receiptsByMessageId[messageInfo.msgID]?.let { receipt ->
                messageInfo.copy(readReceiptInfo = MessageReceipt(
                    isPeerRead = receipt.isPeerRead,
                    readCount = receipt.readCount.toInt(),
                    unreadCount = receipt.unreadCount.toInt(),
                ))
            } ?: messageInfo
        } }
    }

    override fun onError(code: Int, desc: String?) {
        println("[MessageListStore] Failed to get message read receipts: code=$code, desc=${desc ?: ""}")
    }
}
