package io.trtc.tuikit.atomicxcore.api.search

import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

/**
 * Message search result item.
 *
 *
 * Messages within the same item belong to the same conversation.
 */
data class MessageSearchResultItem(
    /**
     * Conversation ID
     */
    var conversationID: String = "",

    /**
     * Conversation display name
     */
    var conversationShowName: String = "",

    /**
     * Conversation avatar URL
     */
    var conversationAvatarURL: String? = null,

    /**
     * Total number of matched messages in this conversation
     */
    var messageCount: Int = 0,

    /**
     * List of matched messages in this conversation
     */
    var messageList: List<MessageInfo> = emptyList()
)
