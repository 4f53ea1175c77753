/*
 * Applies live SDK message callbacks to the owner's messageList state. Every handler except the
 * pinning one first returns unless the owner's list type is HISTORY. The modify, extension,
 * receipt and reaction handlers rewrite the list inside update by mapping over it and copying only
 * entries whose msgID matches, so events for messages not in the list change nothing. New messages
 * go through owner.sendChannel, while revokes and pins are handed to owner methods.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageExtension
import com.tencent.imsdk.v2.V2TIMMessageReactionChangeInfo
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.message.MessageEvent
import io.trtc.tuikit.atomicxcore.api.message.MessageExtension
import io.trtc.tuikit.atomicxcore.api.message.MessageListType
import io.trtc.tuikit.atomicxcore.api.message.MessageReaction
import io.trtc.tuikit.atomicxcore.api.message.MessageReceipt
import io.trtc.tuikit.atomicxcore.impl.common.MessageConverter
import kotlinx.coroutines.flow.update

/**
 * Listener for real-time message events: received/modified/revoked messages,
 * message extensions, receipts, reactions, and group pinning updates.
 */
internal class MessageEventListener(
    private val owner: MessageListStoreImpl,
) : V2TIMAdvancedMsgListener() {

    // MARK: - V2TIMAdvancedMsgListener overrides

    override fun onRecvMessageModified(msg: V2TIMMessage) {
        if (owner.messageListType != MessageListType.HISTORY) return
        // Modified and new messages are filtered by conversation. The extension, receipt and
        // reaction handlers match by msgID alone.
        if (!msg.isConversationMessage(owner.conversationId)) return

        owner.messageList.update { messages ->
            messages.map { existing ->
                if (existing.msgID == msg.msgID) {
                    // The freshly converted message replaces the old entry but keeps the quote,
                    // pin, receipt, extension and reaction state already in the list, so updates
                    // from other events are not lost.
                    MessageConverter.convert(msg).copy(
                        quoteInfo = existing.quoteInfo,
                        isPinned = existing.isPinned,
                        readReceiptInfo = existing.readReceiptInfo,
                        extensionList = existing.extensionList,
                        reactionList = existing.reactionList
                    )
                } else {
                    existing
                }
            }
        }
    }

    override fun onRecvMessageRevoked(
        msgID: String?,
        operateUser: V2TIMUserFullInfo?,
        reason: String?
    ) {
        if (owner.messageListType != MessageListType.HISTORY) return
        // A null ID ends the handler. A null operateUser is passed on as a null profile.
        val id = msgID ?: return
        val opUser = operateUser?.let {
            // A null userID becomes an empty string in the profile.
            UserProfile(it.userID.orEmpty(), it.nickName, it.faceUrl).apply {
                birthday = it.birthday
            }
        }
        owner.markMessageRevoked(id, opUser, reason)
    }

    override fun onRecvNewMessage(msg: V2TIMMessage) {
        if (owner.messageListType != MessageListType.HISTORY) return
        if (!msg.isConversationMessage(owner.conversationId)) return

        val info = MessageConverter.convert(msg)
        // The message is queued on sendChannel, which appends it to the list and sends it out as an event.
        owner.sendChannel.trySend(info)
    }

    // MARK: - Message Extensions

    override fun onRecvMessageExtensionsChanged(
        msgID: String,
        extensions: MutableList<V2TIMMessageExtension>
    ) {
        if (owner.messageListType != MessageListType.HISTORY) return
        owner.messageList.update { messages ->
            messages.map { message ->
                if (message.msgID == msgID) {
                    // Existing extensions whose key appears in the incoming list are dropped, and
                    // then every incoming one is appended, so the incoming value wins per key.
                    // Example: existing [a=1, b=2] with incoming [b=3, c=4] gives [a=1, b=3, c=4].
                    message.copy(
                        extensionList = message.extensionList.filter { existing ->
                            extensions.none { it.extensionKey == existing.extensionKey }
                        } + extensions.filterIsInstance<V2TIMMessageExtension>().map {
                            MessageExtension().apply {
                                extensionKey = it.extensionKey
                                extensionValue = it.extensionValue
                            }
                        }
                    )
                } else {
                    message
                }
            }
        }
    }

    override fun onRecvMessageExtensionsDeleted(msgID: String, extensionKeys: List<String>) {
        if (owner.messageListType != MessageListType.HISTORY) return
        owner.messageList.update { messages ->
            messages.map { message ->
                if (message.msgID == msgID) {
                    // Only keys present in extensionKeys are removed; unknown keys have no effect.
                    message.copy(
                        extensionList = message.extensionList.filter { existing ->
                            existing.extensionKey !in extensionKeys
                        }
                    )
                } else {
                    message
                }
            }
        }
    }

    // MARK: - Read Receipts

    override fun onRecvMessageReadReceipts(receiptList: List<V2TIMMessageReceipt>) {
        if (owner.messageListType != MessageListType.HISTORY) return
        // Receipts without a msgID are dropped, and for a repeated msgID toMap keeps the last
        // receipt.
        val receiptByMsgId = receiptList.mapNotNull { receipt ->
            receipt.msgID?.let { it to receipt }
        }.toMap()
        // With nothing to apply, the state is left untouched rather than rewritten by an identity
        // map.
        if (receiptByMsgId.isNullOrEmpty()) return

        owner.messageList.update { messages ->
            messages.map { message ->
                val receipt = receiptByMsgId[message.msgID] ?: return@map message
                // The receipt fully replaces any earlier readReceiptInfo, with the read and unread
                // counts converted by toInt().
                message.copy(
                    readReceiptInfo = MessageReceipt(
                        receipt.isPeerRead,
                        receipt.readCount.toInt(),
                        receipt.unreadCount.toInt()
                    )
                )
            }
        }
    }

    // MARK: - Message Reactions

    override fun onRecvMessageReactionsChanged(
        changedList: List<V2TIMMessageReactionChangeInfo>
    ) {
        if (owner.messageListType != MessageListType.HISTORY) return
        // Changes without a messageID are dropped; for a repeated ID the last change wins.
        val nonNullChanges = changedList.mapNotNull { info ->
            info.messageID?.let { it to info }
        }.toMap()
        if (nonNullChanges.isNullOrEmpty()) return

        owner.messageList.update { messages ->
            messages.map { message ->
                val change = nonNullChanges[message.msgID] ?: return@map message
                val existing = message.reactionList
                val changing = change.reactionList.map { reactionInfo ->
                    MessageReaction(reactionInfo.reactionID.orEmpty()).apply {
                        totalUserCount = reactionInfo.totalUserCount
                        reactedByMyself = reactionInfo.reactedByMyself
                        // A null partialUserList becomes an empty list.
                        partialUserList = reactionInfo.partialUserList?.map {
                            MessageConverter.convertUser(it)
                        }?.toMutableList() ?: mutableListOf()
                    }
                }
                // Reactions are merged by reactionID. A count of zero removes the reaction; any
                // other count replaces it or adds it. Kept entries stay in place and new ones go
                // to the end. Example: existing [like(2), heart(1)] with changes [heart(0),
                // smile(1)] gives [like(2), smile(1)].
                val existingRecord = existing.associateBy { it.reactionID }.toMutableMap()
                changing.forEach { reaction ->
                    if (reaction.totalUserCount == 0) {
                        existingRecord.remove(reaction.reactionID)
                    } else {
                        existingRecord[reaction.reactionID] = reaction
                    }
                }
                message.copy(reactionList = existingRecord.values.toList())
            }
        }
    }

    // MARK: - Message Pinned

    override fun onGroupMessagePinned(
        groupID: String?,
        message: V2TIMMessage?,
        isPinned: Boolean,
        opUser: V2TIMGroupMemberInfo?
    ) {
        val convId = owner.conversationId
        // The group ID comes from the conversation ID only when it has the "group_" prefix. For
        // example, "group_abc" gives "abc"; any other conversation ID gives null.
        val targetGroupId = convId.takeIf { it.startsWith("group_") }?.removePrefix("group_")
        if (groupID != targetGroupId) return
        // This handler does not check the list type. A missing message or msgID ends it.
        val msgId = message?.msgID ?: return
        owner.setMessagePinned(msgId, isPinned, message)
    }
}
