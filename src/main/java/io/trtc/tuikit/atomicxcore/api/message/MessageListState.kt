package io.trtc.tuikit.atomicxcore.api.message

import av.a0_2

/**
 * MessageListStore 的响应式状态（聚合字段）。
 * 通过 [MessageListStore.state] 获取。
 */
data class MessageListState(
    val messageList: a0_2<List<MessageInfo>>,
    val hasOlderMessages: a0_2<Boolean>,
    val hasNewerMessages: a0_2<Boolean>,
    val pinnedMessageList: a0_2<List<MessageInfo>>
)
