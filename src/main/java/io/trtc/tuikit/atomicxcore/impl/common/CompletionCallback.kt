/*
 * Bridges an engine ActionCallback to a CompletionHandler, with optional hooks that run before the
 * handler on each path.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** Hands an engine action's result to a handler; [onSuccess] or [onError] runs first. */
class CompletionCallback(
    private val handler: CompletionHandler? = null,
    private val onSuccess: (() -> Unit)? = null,
    private val onError: ((TUICommonDefine.Error, String) -> Unit)? = null,
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        onSuccess?.invoke()
        handler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        onError?.invoke(error, message)
        // The handler receives the error enum's numeric value rather than the enum itself.
        handler?.onFailure(error.value, message)
    }
}
