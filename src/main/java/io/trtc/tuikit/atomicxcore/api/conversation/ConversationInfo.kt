package io.trtc.tuikit.atomicxcore.api.conversation

/** One conversation of the logged-in user, as ConversationListStore lists it. */
data class ConversationInfo(
    val conversationID: String,
    var type: ConversationType = ConversationType.UNKNOWN,
    var title: String? = null,
    var avatarURL: String? = null,
    var unreadCount: Int = 0,
    var receiveOption: ReceiveMessageOption = ReceiveMessageOption.RECEIVE,
    var isPinned: Boolean = false,
    var draft: String? = null,
    var markList: List<ConversationMarkType> = emptyList(),
    /** The conversation folders (ConversationGroupStore) that hold it. */
    var groupList: List<String> = emptyList(),
    var orderKey: Long = 0
)
