package io.trtc.tuikit.atomicxcore.api.conversation

import kotlinx.coroutines.flow.StateFlow

/** The loaded conversations, whether more can be loaded, and their unread messages in total. */
data class ConversationListState(
    val conversationList: StateFlow<List<ConversationInfo>>,
    val hasMoreConversations: StateFlow<Boolean>,
    val totalUnreadCount: StateFlow<Int>
)
