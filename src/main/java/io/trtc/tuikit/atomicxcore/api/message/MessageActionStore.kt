package io.trtc.tuikit.atomicxcore.api.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.message.MessageActionImpl

/**
 * 消息动作 Store（视图层）
 *
 * 单条消息的交互操作（删除、撤回、翻译等）
 * 每个消息气泡元素（翻译气泡、键盘组件等）各自持有独立实例
 *
 * 使用方式：
 * ```
 * // 翻译气泡
 * val translateStore = MessageActionStore.create(message)
 * translateStore.translateText(listOf("Hello"), "en", "zh-Hans") { result -> ... }
 *
 * // 键盘组件（emoji、贴图）
 * val keyboardStore = MessageActionStore.create(message)
 * keyboardStore.addReaction("👍") { result -> ... }
 * ```
 */
abstract class MessageActionStore {

    /** 访问视图层数据 */
    abstract val state: MessageActionState

    /** 单条消息操作 */
    abstract fun pin(isPin: Boolean, completion: CompletionHandler? = null)
    abstract fun delete(completion: CompletionHandler? = null)
    abstract fun revoke(completion: CompletionHandler? = null)

    /** 表情 */
    abstract fun addReaction(reactionId: String, completion: CompletionHandler? = null)
    abstract fun removeReaction(reactionId: String, completion: CompletionHandler? = null)

    /** 视图层操作 */
    abstract fun translateText(
        sourceTextList: List<String>,
        sourceLanguage: String?,
        targetLanguage: String,
        completion: CompletionHandler? = null,
    )
    abstract fun convertVoiceToText(language: String, completion: CompletionHandler? = null)
    abstract fun downloadMedia(mediaType: MediaQuality? = null, completion: CompletionHandler? = null)
    /**
     * Unlike every other action here, the completion has no default and cannot be null, so each
     * caller must supply a MergedMessageListCompletionHandler to receive the result.
     */
    abstract fun downloadMergedMessageList(completion: MergedMessageListCompletionHandler)

    /**
     * 获取已读成员列表。
     *
     * @param nextCount 希望获取的数量
     * @param completion 获取结果回调
     */
    abstract fun loadReadMembers(nextCount: Int, completion: CompletionHandler? = null)
    /**
     * 获取未读成员列表。
     *
     * @param nextCount 希望获取的数量
     * @param completion 获取结果回调
     */
    abstract fun loadUnreadMembers(nextCount: Int, completion: CompletionHandler? = null)
    /**
     * 加载更多成员（用于分页场景）。
     *
     * @param isUnreadUser 已读用户设为 false，未读用户设为 true
     * @param completion 获取结果回调
     */
    abstract fun loadMoreMembers(isUnreadUser: Boolean, completion: CompletionHandler? = null)


    /** 表情相关操作（公开） */

    /**
     * 加载消息的 Reaction 用户列表。
     */
    abstract fun loadReactionUsers(reaction: String, nextCount: Int, completion: CompletionHandler? = null)

    /**
     * 加载更多 Reaction 用户（分页，续拉）
     */
    abstract fun loadMoreReactionUsers(completion: CompletionHandler? = null)


    /** 消息扩展相关操作（公开） */
    abstract fun deleteExtensions(keys: List<String>? = null, completion: CompletionHandler? = null)

    /**
     * MessageExtension leaves both key and value nullable with null defaults, so entries passed
     * here are not guaranteed to carry a key or a value.
     */
    abstract fun setExtensions(extensions: List<MessageExtension>, completion: CompletionHandler? = null)

    companion object {
        /**
         * 为指定消息创建独立的 ActionStore 实例
         *
         * 每个消息气泡元素（翻译气泡、键盘组件等）各自调用此方法获得独立实例
         *
         * @param message 消息信息（完整 MessageInfo 对象）
         */
        @JvmStatic
        fun create(message: MessageInfo): MessageActionStore {
            // Each call constructs a new MessageActionImpl, so separate bubble elements for the
            // same message never share a store instance.
            return MessageActionImpl(message)
        }
    }
}
