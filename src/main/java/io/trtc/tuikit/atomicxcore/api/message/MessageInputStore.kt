package io.trtc.tuikit.atomicxcore.api.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.message.MessageInputStoreImpl

/**
 * 消息输入 Store（视图层）
 *
 * 聊天输入框，用户输入 + 发送
 * 每个输入框实例独立申明
 */
abstract class MessageInputStore {

    /**
     * 发送消息（公有）
     *
     * @param message 待发送消息
     * @param sendOptions 可选发送选项
     * @param completion 回调
     */
    abstract fun sendMessage(
        message: SendMessagePayload,
        sendOptions: SendMessageOption? = null,
        completion: CompletionHandler? = null,
    )

    companion object {
        /**
         * 创建消息输入 Store（view 可见）
         *
         * @param conversationID 会话ID
         */
        @JvmStatic
        fun create(conversationID: String): MessageInputStore {
            // Each call makes a new instance bound to this conversationID, and the abstract API
            // offers no way to change the conversation later.
            return MessageInputStoreImpl(conversationID)
        }
    }
}
