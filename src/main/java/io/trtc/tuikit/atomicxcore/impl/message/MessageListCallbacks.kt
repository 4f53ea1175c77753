/*
 * Links the IM SDK's list operations, and the events dispatched by the input and action stores, to
 * one MessageListStoreImpl. HistoryCallback puts a fetched page in order and hands it to
 * LoadMessagesTask in the store's scope. The continuation classes resume coroutines waiting on a
 * history fetch or a forwarded send. The read-receipt and delete callbacks finish handlers, the
 * delete one after dispatching message_delete. ImMessageListener is the receiving end: by event
 * name it patches the store's message list, its pinned list or single messages matched by msgID.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.message.AudioMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageListType
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadDirection
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadOption
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** A page of history: older pages come newest first and are turned to run oldest to newest, then LoadMessagesTask. */
internal class HistoryCallback(
    private val option: MessageLoadOption,
    private val store: MessageListStoreImpl,
    private val completion: CompletionHandler?,
    private val appendMode: Boolean,
) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(messages: List<V2TIMMessage>?) {
        // Any direction other than NEWER is reversed. For example, [m3, m2, m1] from the SDK
        // becomes [m1, m2, m3].
        val page = store.convertMessages(messages ?: emptyList())
            .let { if (option.direction == MessageLoadDirection.NEWER) it else it.reversed() }
        // The ArrayList copy gives the task its own mutable list, while page is passed as fetched.
        store.scope.launch { LoadMessagesTask(store, ArrayList(page), option, page, completion, appendMode)() }
    }

    override fun onError(code: Int, desc: String?) {
        completion?.onFailure(code, desc ?: "")
    }
}

internal class HistoryListContinuationCallback(
    private val continuation: CancellableContinuation<List<V2TIMMessage>>,
) : V2TIMValueCallback<List<V2TIMMessage>> {
    /**
     * A null page resumes with an empty list rather than failing.
     */
    override fun onSuccess(messages: List<V2TIMMessage>?) = continuation.resume(messages ?: emptyList())

    override fun onError(code: Int, desc: String?) = continuation.resumeWithException(ErrorCodeException(code, desc))
}

/** Resumes a forward once its send has ended; a failed send resumes it with an ErrorCodeException. */
internal class ContinuationCompletionHandler(private val continuation: CancellableContinuation<Unit>) : CompletionHandler {
    override fun onSuccess() = continuation.resume(Unit)

    override fun onFailure(code: Int, desc: String?) = continuation.resumeWithException(ErrorCodeException(code, desc))
}

/**
 * Also the base of DeleteMessagesCallback, which adds an event before success.
 */
internal open class ReadReceiptCallback(private val completion: CompletionHandler?) : V2TIMCallback {
    override fun onSuccess() {
        completion?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        completion?.onFailure(code, desc ?: "")
    }
}

/** After a delete, tells every list store of the deleted IDs ("message_delete"). */
internal class DeleteMessagesCallback(
    private val msgIDs: List<String>,
    completion: CompletionHandler?,
) : ReadReceiptCallback(completion) {
    override fun onSuccess() {
        // Dispatched before the handler, so every list store has reacted before the caller's
        // onSuccess.
        EventDispatcher.dispatch("message_delete", mapOf("messageIDList" to msgIDs))
        super.onSuccess()
    }
}

/** What the input and action stores announce, applied to one list store's messages. */
internal class ImMessageListener(private val owner: MessageListStoreImpl) : EventDispatcher.Listener {
    override fun onEvent(event: String, params: Any?) {
        // Params that are not a map leave map and msgID null; the two download events read params
        // directly instead.
        val map = params as? Map<*, *>
        val msgID = map?.get("messageID") as? String
        @Suppress("UNCHECKED_CAST")
        val typed = map as? Map<String, Any?>
        when (event) {
            "onMessageSendBegin" -> {
                // An event without a MessageInfo is ignored.
                val message = map?.get("message") as? MessageInfo ?: return
                // Appended at once, before the send's result can arrive and update it.
                if (map["conversationID"] == owner.conversationId && owner.messageListType == MessageListType.HISTORY) {
                    // The quote lookup runs on the message before it is appended, and its result
                    // is refreshed afterwards.
                    val missingQuotes = owner.resolveQuoteInfos(listOf(message))
                    owner.messageList.update { it + message }
                    owner.refreshMessages(missingQuotes)
                }
            }
            "onMessageSendProgress" -> owner.handleMessageEvent(typed, MessageStatus.SENDING)
            "onMessageSendSuccess" -> owner.handleMessageEvent(typed, MessageStatus.SEND_SUCCESS)
            "onMessageSendFailed" -> owner.handleMessageEvent(typed, MessageStatus.SEND_FAIL)
            "message_delete" -> {
                // Entries that are not strings are dropped; a missing list makes the event a
                // no-op.
                val ids = (map?.get("messageIDList") as? List<*>)?.filterIsInstance<String>()?.toSet() ?: return
                // Messages with these IDs go through markDeletedQuotes, while pinned messages with
                // these IDs are removed outright.
                owner.messageList.update { markDeletedQuotes(it, ids) }
                owner.pinnedMessageList.update { list -> list.filter { it.msgID !in ids } }
            }
            "message_revoke" -> owner.markMessageRevoked(msgID ?: return, map["operator"] as? UserProfile, map["reason"] as? String)
            "message_pin" -> owner.setMessagePinned(msgID ?: return, map["isPinned"] == true, map["message"] as? V2TIMMessage)
            "onChatHistoryMessageCleared", "onConversationHistoryMessageCleared" ->
                if (map?.get("conversationID") == owner.conversationId) owner.messageList.value = emptyList()
            "message_translate" -> updateMessage(msgID) { message ->
                MessageListStoreImpl.updateLocalCustomData(message) { json ->
                    json.put("text_translation", JSONObject(map!!["translatedTextMap"] as Map<*, *>))
                    json.put("text_translation_language", map["targetLanguage"])
                }
                message
            }
            "voice_convert_to_text" -> updateMessage(msgID) { message ->
                MessageListStoreImpl.updateLocalCustomData(message) { it.put("voice_to_text", map!!["asrText"]) }
                // A non-audio message keeps only the local custom data change.
                val audio = message.messagePayload as? AudioMessagePayload ?: return@updateMessage message
                message.copy(messagePayload = audio.copy(asrLanguage = map!!["language"] as? String, asrText = map["asrText"] as? String))
            }
            "message_media_download" -> (params as? MediaDownloadEvent)?.let { e ->
                updateMessage(e.messageID) { it.copy(messagePayload = e.payload) }
            }
            "message_media_download_progress" -> (params as? DownloadProgressEvent)?.let { e ->
                updateMessage(e.messageID) { it.copy(progress = e.progress) }
            }
        }
    }

    /**
     * A null ID does nothing; a list with no matching message is left as it was.
     */
    private fun updateMessage(msgID: String?, change: (MessageInfo) -> MessageInfo) {
        if (msgID == null) return
        owner.messageList.update { list -> list.map { if (it.msgID == msgID) change(it) else it } }
    }
}
