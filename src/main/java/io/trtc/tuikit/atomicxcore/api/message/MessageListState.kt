package io.trtc.tuikit.atomicxcore.api.message

import kotlinx.coroutines.flow.StateFlow

/**
 * MessageListStore 的响应式状态（聚合字段）。
 * 通过 [MessageListStore.state] 获取。
 */
data class MessageListState(
    val messageList: StateFlow<List<MessageInfo>>,
    val hasOlderMessages: StateFlow<Boolean>,
    val hasNewerMessages: StateFlow<Boolean>,
    val pinnedMessageList: StateFlow<List<MessageInfo>>
)
