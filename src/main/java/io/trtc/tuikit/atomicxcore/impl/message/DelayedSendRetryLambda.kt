package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import kotlinx.coroutines.delay

/// 单条延迟重试调度：等待后调用 retrySend，异常包装进 Result 返回。
internal class DelayedSendRetryLambda(
    private val delayMillis: Long,
    private val repository: MessageListStoreImpl,
    private val message: MessageInfo,
    private val target: String,
) {
    suspend operator fun invoke(): Result<Unit> {
        delay(delayMillis)
        // Cancellation during the delay propagates. Exceptions thrown by forwardOne come back as a
        // failed Result instead.
        return runCatching { repository.forwardOne(message, target) }
    }
}
