package io.trtc.tuikit.atomicxcore.api.message

/**
 * 消息事件（sealed class，类型安全）。
 * 可订阅 [MessageListStore.messageEventFlow] 获取事件。
 */
sealed class MessageEvent {
    /**
     * This is the sealed base's only subclass, so a `when` on MessageEvent needs just this branch
     * to be exhaustive.
     */
    data class OnReceiveNewMessage(val message: MessageInfo) : MessageEvent()
}
