package io.trtc.tuikit.atomicxcore.api.conversation

import kotlinx.coroutines.flow.StateFlow

/**
 ConversationGroupState — 会话分组状态
 */
data class ConversationGroupState(
    /** 会话分组名称列表 */
    val groupList: StateFlow<List<String>>
)
