/*
 * Keeps a paged, filtered copy of the conversation list with its summed unread count, and forwards
 * conversation operations to the IM conversation and message managers. Loading goes through
 * fetchPage, which replaces the list for the first page and appends later pages. It also remembers
 * the cursor and the load option for loadMoreConversations. Operations on one conversation use
 * refreshing, which re-reads that conversation after success; deletion removes it locally instead.
 * Every list write goes through setList, so totalUnreadCount stays the sum over the cached
 * entries.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListFilter
import com.tencent.imsdk.v2.V2TIMConversationOperationResult
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationInfo
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationListState
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationListStore
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationLoadOption
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationMarkType
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationType
import io.trtc.tuikit.atomicxcore.api.conversation.GetConversationInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.conversation.ReceiveMessageOption
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * ConversationListStore over the IM conversation service. After each change the conversation is read again
 * and replaced in the list, so the list shows what the service holds.
 */
class ConversationListStoreImpl : ConversationListStore() {
    private val conversationList = MutableStateFlow<List<ConversationInfo>>(emptyList())
    private val hasMoreConversations = MutableStateFlow(false)
    private val totalUnreadCount = MutableStateFlow(0)
    /**
     * The last load option; loadMoreConversations reuses its mark filter and page size.
     */
    private var option = ConversationLoadOption()
    /**
     * Cursor returned with the last page, passed as seq for the next one.
     */
    private var nextSeq = 0L

    override val state = ConversationListState(
        conversationList.asStateFlow(), hasMoreConversations.asStateFlow(), totalUnreadCount.asStateFlow()
    )

    /**
     * The total covers only loaded conversations: cached unread counts 3, 0 and 5 give 8, whatever
     * else the service holds.
     */
    private fun setList(list: List<ConversationInfo>) {
        conversationList.value = list
        totalUnreadCount.value = list.sumOf { it.unreadCount }
    }

    private fun fetchPage(seq: Long, handler: CompletionHandler?) {
        // When the option has no mark type, the filter gets 0.
        val filter = V2TIMConversationListFilter().apply { markType = option.markType?.rawValue ?: 0L }
        V2TIMManager.getConversationManager().getConversationListByFilter(filter, seq, option.count,
            object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(result: V2TIMConversationResult) {
                    val page = result.conversationList.orEmpty().map { toConversationInfo(it) }
                    // seq 0 means a fresh load, so earlier pages are dropped; any other seq
                    // appends this page to the cache.
                    setList(if (seq == 0L) page else conversationList.value + page)
                    nextSeq = result.nextSeq
                    // isFinished from the SDK decides whether loadMoreConversations fetches again.
                    hasMoreConversations.value = !result.isFinished
                    handler?.onSuccess()
                }

                override fun onError(code: Int, desc: String?) {
                    handler?.onFailure(code, desc ?: "Load conversations failed")
                }
            })
    }

    override fun loadConversations(option: ConversationLoadOption?, handler: CompletionHandler?) {
        // A null option resets to the defaults, and loading restarts from the first page.
        this.option = option ?: ConversationLoadOption()
        fetchPage(0L, handler)
    }

    override fun loadMoreConversations(handler: CompletionHandler?) {
        // Also true before any load, since the flag starts false. In that case the handler
        // succeeds with no SDK call.
        if (!hasMoreConversations.value) {
            handler?.onSuccess()
            return
        }
        fetchPage(nextSeq, handler)
    }

    /** Reports the result and, on success, reads the conversation again into the list. */
    private fun refreshing(conversationID: String, handler: CompletionHandler?) = object : V2TIMCallback {
        // refresh is asynchronous, so the handler can be told of success before the re-read entry
        // reaches the list.
        override fun onSuccess() {
            refresh(conversationID)
            handler?.onSuccess()
        }

        override fun onError(code: Int, desc: String?) {
            handler?.onFailure(code, desc ?: "Conversation operation failed")
        }
    }

    private fun refresh(conversationID: String) {
        V2TIMManager.getConversationManager().getConversation(conversationID, object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(conversation: V2TIMConversation) {
                val info = toConversationInfo(conversation)
                // Only an entry already cached is replaced. A conversation outside the loaded
                // pages stays absent, and a failed read leaves the list unchanged.
                setList(conversationList.value.map { if (it.conversationID == conversationID) info else it })
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    override fun markConversation(conversationIDList: List<String>, markType: ConversationMarkType, enable: Boolean, handler: CompletionHandler?) {
        V2TIMManager.getConversationManager().markConversation(conversationIDList, markType.rawValue, enable,
            object : V2TIMValueCallback<List<V2TIMConversationOperationResult>> {
                override fun onSuccess(results: List<V2TIMConversationOperationResult>) {
                    // Conversations that succeeded are re-read even when others failed. For
                    // example, codes 0 and 20 refresh the first conversation and report 20 to the
                    // handler.
                    results.forEach { if (it.resultCode == 0) refresh(it.conversationID) }
                    val failed = results.firstOrNull { it.resultCode != 0 }
                    if (failed != null) handler?.onFailure(failed.resultCode, failed.resultInfo ?: "Mark conversation failed")
                    else handler?.onSuccess()
                }

                override fun onError(code: Int, desc: String?) {
                    handler?.onFailure(code, desc ?: "Mark conversation failed")
                }
            })
    }

    override fun pinConversation(conversationID: String, pin: Boolean, handler: CompletionHandler?) {
        V2TIMManager.getConversationManager().pinConversation(conversationID, pin, refreshing(conversationID, handler))
    }

    override fun setReceiveMessageOpt(conversationID: String, opt: ReceiveMessageOption, handler: CompletionHandler?) {
        val callback = refreshing(conversationID, handler)
        val messages = V2TIMManager.getMessageManager()
        // The prefix picks the C2C or group call and is stripped first: "c2c_u1" targets user "u1"
        // and "group_g1" targets group "g1". Any other ID fails at once with INVALID_CONVERSATION,
        // and no SDK call is made.
        when {
            conversationID.startsWith(C2C_PREFIX) -> messages.setC2CReceiveMessageOpt(listOf(conversationID.removePrefix(C2C_PREFIX)), opt.value, callback)
            conversationID.startsWith(GROUP_PREFIX) -> messages.setGroupReceiveMessageOpt(conversationID.removePrefix(GROUP_PREFIX), opt.value, callback)
            else -> handler?.onFailure(INVALID_CONVERSATION, "invalid conversationID: $conversationID")
        }
    }

    override fun setConversationDraft(conversationID: String, draft: String?, handler: CompletionHandler?) {
        V2TIMManager.getConversationManager().setConversationDraft(conversationID, draft, refreshing(conversationID, handler))
    }

    override fun getConversationInfo(conversationID: String, handler: GetConversationInfoCompletionHandler) {
        // Reads straight from the service; the cached list is not touched.
        V2TIMManager.getConversationManager().getConversation(conversationID, object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(conversation: V2TIMConversation) {
                handler.onSuccess(toConversationInfo(conversation))
            }

            override fun onError(code: Int, desc: String?) {
                handler.onFailure(code, desc ?: "Get conversation failed")
            }
        })
    }

    override fun clearConversationMessages(conversationID: String, handler: CompletionHandler?) {
        val callback = refreshing(conversationID, handler)
        val messages = V2TIMManager.getMessageManager()
        // Same prefix rule and same failure for other IDs as setReceiveMessageOpt.
        when {
            conversationID.startsWith(C2C_PREFIX) -> messages.clearC2CHistoryMessage(conversationID.removePrefix(C2C_PREFIX), callback)
            conversationID.startsWith(GROUP_PREFIX) -> messages.clearGroupHistoryMessage(conversationID.removePrefix(GROUP_PREFIX), callback)
            else -> handler?.onFailure(INVALID_CONVERSATION, "invalid conversationID: $conversationID")
        }
    }

    override fun clearConversationUnreadCount(conversationID: String, handler: CompletionHandler?) {
        // The re-read afterwards brings this entry's unread count, and with it the total, in line
        // with the service.
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(conversationID, 0, 0, refreshing(conversationID, handler))
    }

    override fun deleteConversation(conversationID: String, handler: CompletionHandler?) {
        V2TIMManager.getConversationManager().deleteConversation(conversationID, object : V2TIMCallback {
            override fun onSuccess() {
                // Removed locally instead of re-read, and the unread total is recomputed without
                // it.
                setList(conversationList.value.filterNot { it.conversationID == conversationID })
                handler?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                handler?.onFailure(code, desc ?: "Delete conversation failed")
            }
        })
    }

    companion object {
        private const val C2C_PREFIX = "c2c_"
        private const val GROUP_PREFIX = "group_"
        private const val INVALID_CONVERSATION = 6017

        /**
         * Null mark and group lists from the SDK become empty lists.
         */
        @JvmStatic
        fun toConversationInfo(conversation: V2TIMConversation) = ConversationInfo(
            conversationID = conversation.conversationID,
            type = ConversationType.parse(conversation.type),
            title = conversation.showName,
            avatarURL = conversation.faceUrl,
            unreadCount = conversation.unreadCount,
            receiveOption = ReceiveMessageOption.parse(conversation.recvOpt),
            isPinned = conversation.isPinned,
            draft = conversation.draftText,
            markList = ConversationMarkType.parseList(conversation.markList.orEmpty()),
            groupList = conversation.conversationGroupList.orEmpty(),
            orderKey = conversation.orderKey
        )
    }
}
