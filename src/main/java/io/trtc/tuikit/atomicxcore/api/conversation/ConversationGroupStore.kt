/*
 * Declares the operations for named conversation groups: load, create, rename and delete groups,
 * and add or remove conversations in bulk. Groups are addressed by name. Each operation takes an
 * optional CompletionHandler for its result. Group names are exposed through state as a StateFlow
 * for callers to collect.
 */
package io.trtc.tuikit.atomicxcore.api.conversation

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.conversation.ConversationGroupStoreImpl

/**
 ConversationGroupStore — 会话分组管理 Store
 */
abstract class ConversationGroupStore {

    companion object {
        /**
         获取 ConversationGroupStore 全局单例。
         */
        @JvmStatic
        val shared: ConversationGroupStore = ConversationGroupStoreImpl()
    }

    /** 分组状态 */
    abstract val state: ConversationGroupState

    /**
     加载分组列表
     */
    abstract fun loadGroups(handler: CompletionHandler? = null)

    /**
     创建会话分组
     */
    abstract fun createGroup(
        groupName: String,
        conversationIDs: List<String>,
        handler: CompletionHandler? = null
    )

    /**
     重命名会话分组
     */
    abstract fun renameGroup(
        groupName: String,
        newName: String,
        handler: CompletionHandler? = null
    )

    /**
     删除会话分组
     */
    abstract fun deleteGroup(
        groupName: String,
        handler: CompletionHandler? = null
    )

    /**
     批量添加会话到分组
     */
    abstract fun addConversationsToGroup(
        groupName: String,
        conversationIDs: List<String>,
        handler: CompletionHandler? = null
    )

    /**
     从分组中批量移除会话
     */
    abstract fun deleteConversationsFromGroup(
        groupName: String,
        conversationIDs: List<String>,
        handler: CompletionHandler? = null
    )
}
