/*
 * Reports the outcome of sending one message. Each SDK callback builds a copy of the original
 * MessageInfo with a new status or progress and publishes it through EventDispatcher under the
 * conversation's ID. Success and failure then also notify the optional CompletionHandler. The
 * store's list is not changed here.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import kotlin.jvm.internal.Ref

internal class SendMessageCallback(
    private val message: MessageInfo,
    private val conversation: MessageInputStoreImpl,
    private val fallback: Ref.ObjectRef<V2TIMMessage>,
    private val handler: CompletionHandler?,
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(data: V2TIMMessage?) {
        // When the SDK returns no message, the V2TIMMessage in the shared Ref is used, read at the
        // moment of this callback.
        val sentMessage = data ?: fallback.element
        val sentMessageInfo = message.copy(
            status = MessageStatus.SEND_SUCCESS,
            rawMessage = sentMessage,
        )
        EventDispatcher.dispatch("onMessageSendSuccess", mapOf(
            "conversationID" to conversation.conversationId,
            "messageID" to sentMessageInfo.msgID,
            "message" to sentMessageInfo,
        ))
        // The event is dispatched before the handler is called.
        handler?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        val failedMessageInfo = message.copy(status = MessageStatus.SEND_FAIL)
        EventDispatcher.dispatch("onMessageSendFailed", mapOf(
            "conversationID" to conversation.conversationId,
            "messageID" to failedMessageInfo.msgID,
            "message" to failedMessageInfo,
            "code" to code,
            "desc" to (desc ?: ""),
        ))
        // A null desc is passed on as an empty string, both in the event and to the handler.
        handler?.onFailure(code, desc ?: "")
    }

    override fun onProgress(progress: Int) {
        val progressMessageInfo = message.copy(progress = progress)
        // Progress events keep the message's status and never call the handler.
        EventDispatcher.dispatch("onMessageSendProgress", mapOf<String, Any>(
            "conversationID" to conversation.conversationId,
            "messageID" to progressMessageInfo.msgID,
            "message" to progressMessageInfo,
            "progress" to progress,
        ))
    }
}
