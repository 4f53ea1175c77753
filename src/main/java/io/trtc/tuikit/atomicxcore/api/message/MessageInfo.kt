package io.trtc.tuikit.atomicxcore.api.message

import com.tencent.imsdk.v2.V2TIMMessage
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationType
import io.trtc.tuikit.atomicxcore.api.login.UserProfile

/**
 * One message as the stores show it; [rawMessage] is the IM message it was read from (null for a message not yet
 * created in the SDK). [from] is the sender's user ID, [to] the peer's user ID or the group ID.
 */
data class MessageInfo(
    var msgID: String = "",
    var messageType: MessageType = MessageType.UNKNOWN,
    var messagePayload: MessagePayload? = null,
    var status: MessageStatus = MessageStatus.INIT,
    var from: String? = null,
    var to: String? = null,
    var sender: UserProfile? = null,
    var conversationType: ConversationType = ConversationType.UNKNOWN,
    var isSelf: Boolean = false,
    var sequence: Long = 0,
    var timestamp: Long = 0,
    var quoteInfo: MessageQuoteInfo? = null,
    var readReceiptInfo: MessageReceipt? = null,
    var extensionList: List<MessageExtension> = emptyList(),
    var reactionList: List<MessageReaction> = emptyList(),
    var isPinned: Boolean = false,
    var needReadReceipt: Boolean = false,
    var isExtensionEnabled: Boolean = false,
    var offlinePushInfo: OfflinePushInfo? = null,
    var revokerInfo: UserProfile? = null,
    var revokeReason: String? = null,
    var progress: Int = 0,
    var rawMessage: V2TIMMessage? = null,
)

/** The message a reply quotes: its ID and, once looked up, its state and content. */
data class MessageQuoteInfo(
    var msgID: String = "",
    var status: MessageStatus = MessageStatus.SEND_SUCCESS,
    var from: String? = null,
    var messageType: MessageType = MessageType.UNKNOWN,
    var messagePayload: MessagePayload? = null,
    var sequence: Long = 0,
    var timestamp: Long = 0,
)

/** Read state of a message: the peer's (C2C) or the group's counts. */
data class MessageReceipt(
    var isPeerRead: Boolean = false,
    var readCount: Int = 0,
    var unreadCount: Int = 0,
)

/** One reaction on a message: who reacted (the first few users) and how many. */
data class MessageReaction(var reactionID: String = "") {
    var totalUserCount: Int = 0
    var reactedByMyself: Boolean = false
    var partialUserList: List<UserProfile> = emptyList()
}

/** What [MessageListStore.loadMessages] loads: the list type, direction from the cursor, page size and type filter. */
data class MessageLoadOption(
    var messageListType: MessageListType = MessageListType.HISTORY,
    var direction: MessageLoadDirection = MessageLoadDirection.OLDER,
    var pageCount: Int = 20,
    var cursor: MessageInfo? = null,
    var messageTypeList: List<MessageType> = emptyList(),
)
