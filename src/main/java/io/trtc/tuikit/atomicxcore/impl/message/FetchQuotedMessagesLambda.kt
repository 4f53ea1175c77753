/*
 * Fills in each message's quote details, first from the local store and then, for whatever the
 * store lacks, from the server. A single findMessages call serves every distinct quoted ID. Local
 * hits are written into repository.messageList on the main thread before invoke returns. Misses
 * are handed to a coroutine in repository.scope, which looks each one up in the group or C2C
 * history and then applies all of the server results together on the main thread.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageQuoteInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.impl.common.MessageConverter
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/// 批量拉取被引用消息，补齐每条消息的 QuoteInfo。
///
/// 步骤：
/// 1. 去重收集 msgID 列表（没有引用的消息记为空字符串）
/// 2. 一次 findMessages 拉齐所有能命中本地的消息，用 quoteInfo.copy() 补全字段
/// 3. 收集本地未命中的条目，逐条走 fetchGroupQuoteMessage / fetchC2cQuoteMessage
/// 4. 处理成功回填真实 quoteInfo；拉取不到的用 status = DELETED 承载
/// 5. 本地命中与远端兜底的结果分别在主线程写回
internal class FetchQuotedMessagesLambda(
    private val messages: List<MessageInfo>,
    private val repository: MessageListStoreImpl,
) {
    suspend operator fun invoke() {
        // 1. 去重收集 msgID
        val neededMsgIDs = ArrayList<String>()
        // Each quoted ID is kept once, so messages quoting A, A and B produce the lookup list [A,
        // B].
        val seen = HashSet<String>()
        for (msg in messages) {
            val msgID = msg.quoteInfo?.msgID ?: ""
            if (seen.add(msgID)) {
                neededMsgIDs.add(msgID)
            }
        }

        // 2. 一次 findMessages 拉齐缓存中的被引用消息
        val fetched: List<V2TIMMessage> = if (neededMsgIDs.isEmpty()) {
            // Only an empty messages list reaches this branch, because every message adds at least
            // one ID.
            emptyList()
        } else {
            suspendCancellableCoroutine { cont ->
                V2TIMManager.getMessageManager().findMessages(neededMsgIDs,
                    object : V2TIMValueCallback<List<V2TIMMessage>> {
                        override fun onSuccess(data: List<V2TIMMessage>?) { cont.resume(data ?: emptyList()) }
                        // A lookup error resumes with an empty list rather than throwing, which
                        // sends every quoting message down the server path.
                        override fun onError(code: Int, desc: String?) { cont.resume(emptyList()) }
                    })
            }
        }

        // msgID -> 被引用消息
        val messageMap: Map<String, V2TIMMessage> = fetched.mapNotNull { msg -> msg.msgID?.let { it to msg } }.toMap()

        // 3. 分本地命中与远端兜底两组
        val updatedQuotes = LinkedHashMap<String, MessageQuoteInfo>()
        val pendingFromServer = ArrayList<MessageInfo>()

        for (msg in messages) {
            // Messages with no quote are neither updated nor sent to the server.
            val quoteInfo = msg.quoteInfo ?: continue
            val refMessage = messageMap[quoteInfo.msgID]
            if (refMessage != null) {
                val refInfo = MessageConverter.toMessageInfo(refMessage)
                // The key is the quoting message's ID, not the quoted one. copy keeps the
                // remaining original quote fields and overwrites only status, sender, type and
                // payload.
                updatedQuotes[msg.msgID] = quoteInfo.copy(
                    status = refInfo.status,
                    from = refInfo.from,
                    messageType = refInfo.messageType,
                    messagePayload = refInfo.messagePayload,
                )
            } else {
                pendingFromServer.add(msg)
            }
        }

        // 4. 在主线程写回本地命中的结果
        if (updatedQuotes.isNotEmpty()) {
            // Messages not found in updatedQuotes pass through unchanged, and matching ones are
            // combined with mergeQuoteInfo.
            withContext(Dispatchers.Main) {
                repository.messageList.update { list ->
                    list.map { msg ->
                        updatedQuotes[msg.msgID]?.let { repository.mergeQuoteInfo(msg, it) } ?: msg
                    }
                }
            }
        }

        // 5. 远端兜底异步进行（不阻塞本地命中渲染），完成后在主线程写回
        if (pendingFromServer.isEmpty()) return
        // The coroutine runs in the repository's scope, so invoke returns without waiting for the
        // server lookups.
        repository.scope.launch {
            val serverQuotes = LinkedHashMap<String, MessageQuoteInfo>()
            for (msg in pendingFromServer) {
                val originQuoteInfo = msg.quoteInfo ?: continue
                val conversationID = repository.conversationId
                // The conversation prefix picks the lookup. "group_42" uses the group path with
                // "42", and "c2c_7" uses the C2C path with "7".
                val groupId = when {
                    conversationID.startsWith("group_") -> conversationID.removePrefix("group_")
                    else -> null
                }

                val fetchedFromServer: V2TIMMessage? = when {
                    // An empty group ID falls through to the C2C check. Any prefix other than
                    // group_ or c2c_ yields null.
                    !groupId.isNullOrEmpty() -> repository.findGroupQuotedMessage(groupId, originQuoteInfo)
                    else -> conversationID.takeIf { it.startsWith("c2c_") }
                        ?.removePrefix("c2c_")
                        ?.let { repository.findC2CQuotedMessage(it, originQuoteInfo) }
                }

                // When nothing comes back, the original quote is kept and only its status is
                // changed to DELETED.
                serverQuotes[msg.msgID] = if (fetchedFromServer == null) {
                    originQuoteInfo.copy(status = MessageStatus.DELETED)
                } else {
                    val refInfo = MessageConverter.toMessageInfo(fetchedFromServer)
                    originQuoteInfo.copy(
                        status = refInfo.status,
                        from = refInfo.from,
                        messageType = refInfo.messageType,
                        messagePayload = refInfo.messagePayload,
                    )
                }
            }
            if (serverQuotes.isEmpty()) return@launch

            withContext(Dispatchers.Main) {
                // All server results are applied together once every pending message has been
                // processed.
                ApplyQuoteInfosLambda(repository, serverQuotes).invoke(this)
            }
        }
    }
}
