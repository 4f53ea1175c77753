package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageQuoteInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

// Applies the fetched quote infos to the matching messages in the store's list.
internal class ApplyQuoteInfosLambda(
    private val messageList: MessageListStoreImpl,
    private val quoteInfosByMsgId: Map<String, MessageQuoteInfo>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        messageList.messageList.update { current -> current.map { message ->
            val quoteInfo = quoteInfosByMsgId[message.msgID]
            if (quoteInfo == null) return@map message
            // A message is kept unchanged when it has no fetched quote.
            messageList.mergeQuoteInfo(message, quoteInfo)
        } }
    }
}
