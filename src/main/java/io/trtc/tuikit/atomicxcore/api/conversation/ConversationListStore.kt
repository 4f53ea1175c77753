package io.trtc.tuikit.atomicxcore.api.conversation

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.conversation.ConversationListStoreImpl

/**
 * ConversationListStore — the logged-in user's conversation list.
 *
 * ```kotlin
 * val store = ConversationListStore.create()
 * store.loadConversations()
 * store.state.conversationList.collect { list -> updateUI(list) }
 * ```
 */
abstract class ConversationListStore {
    abstract val state: ConversationListState

    companion object {
        /** A new store each call, with its own paging. */
        @JvmStatic
        fun create(): ConversationListStore = ConversationListStoreImpl()
    }

    /** Loads the first page (option.count conversations, only those with option.markType when given). */
    abstract fun loadConversations(option: ConversationLoadOption? = null, handler: CompletionHandler? = null)

    abstract fun loadMoreConversations(handler: CompletionHandler? = null)

    abstract fun markConversation(conversationIDList: List<String>, markType: ConversationMarkType, enable: Boolean, handler: CompletionHandler? = null)

    abstract fun pinConversation(conversationID: String, pin: Boolean, handler: CompletionHandler? = null)

    abstract fun setReceiveMessageOpt(conversationID: String, opt: ReceiveMessageOption, handler: CompletionHandler? = null)

    abstract fun setConversationDraft(conversationID: String, draft: String?, handler: CompletionHandler? = null)

    abstract fun getConversationInfo(conversationID: String, handler: GetConversationInfoCompletionHandler)

    abstract fun clearConversationMessages(conversationID: String, handler: CompletionHandler? = null)

    abstract fun clearConversationUnreadCount(conversationID: String, handler: CompletionHandler? = null)

    abstract fun deleteConversation(conversationID: String, handler: CompletionHandler? = null)
}
