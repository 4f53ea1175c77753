/*
 * Runs the store's action for one user ID and turns its outcome into handler callbacks.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

/**
 * 对单个 userId 执行操作的协程实现，失败时通过 [ErrorCodeException] 回调 onFailure。
 */
suspend fun userIdAction(store: ContactStore2, userId: String, handler: CompletionHandler?) {
    try {
        // Success is reported only if this returns without throwing.
        store.runUserIdAction(userId)
        handler?.onSuccess()
    } catch (e: ErrorCodeException) {
        handler?.onFailure(e.code, e.message)
    }
}
