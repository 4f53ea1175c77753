package io.trtc.tuikit.atomicxcore.api.message

import kotlinx.coroutines.flow.SharedFlow
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.message.MessageListStoreImpl

/**
 * 消息列表 Store（视图层）
 *
 * 管理单个会话的消息列表，负责订阅实时收发、本地状态维护、历史加载和消息分页。
 *
 * ```
 * // 创建时订阅当前会话消息列表
 * val listStore = MessageListStore.create(conversationID)
 * lifecycleScope.launch {
 *     listStore.state.messageList.collect { messages -> ... }
 * }
 * lifecycleScope.launch {
 *     listStore.messageEventFlow.collect { event -> ... }
 * }
 *
 * // 初次加载最新历史
 * listStore.loadMessages(completion = { result -> result.onSuccess { ... } })
 *
 * // 加载更旧消息
 * listStore.loadOlderMessages(completion = { result -> result.onSuccess { ... } })
 * ```
 */
abstract class MessageListStore {

    /** 响应式状态（messageList、hasOlderMessages 等），通过 collect 订阅 */
    abstract val state: MessageListState

    /** 事件流（新消息等），通过 collect 订阅 */
    abstract val messageEventFlow: SharedFlow<MessageEvent>

    /**
     * 拉取会话消息（利用 option [MessageLoadOption] 来支持初次进入、向上滚动拉取旧消息和向下滚动拉取新消息）
     * 结果通过 [MessageListState.messageList] 暴露。
     */
    abstract fun loadMessages(option: MessageLoadOption? = null, completion: CompletionHandler? = null)

    /** 向上拉取更旧消息。结果通过 [MessageListState.messageList] 暴露。 */
    abstract fun loadOlderMessages(completion: CompletionHandler? = null)
    /** 向下拉取更新消息。结果通过 [MessageListState.messageList] 暴露。 */
    abstract fun loadNewerMessages(completion: CompletionHandler? = null)

    /** 删除消息 */
    abstract fun deleteMessages(messages: List<MessageInfo>, completion: CompletionHandler? = null)

    /** 转发消息 */
    abstract fun forwardMessages(
        messages: List<MessageInfo>,
        option: ForwardMessageOption,
        targetConversationID: String,
        completion: CompletionHandler? = null,
    )

    /**
     * 发送已读回执，通知消息发送方其消息已被阅读。
     *
     * @param messageList 已经查看过的消息列表
     */
    abstract fun sendMessageReadReceipts(messageList: List<MessageInfo>, completion: CompletionHandler? = null)

    companion object {
        /**
         * 创建消息列表 Store（view 可见）
         */
        @JvmStatic
        fun create(conversationID: String): MessageListStore {
            // Every call constructs a new MessageListStoreImpl bound to this conversationID. No
            // method here changes the conversation, so showing another conversation means creating
            // another store rather than reusing this one.
            return MessageListStoreImpl(conversationID)
        }
    }
}
