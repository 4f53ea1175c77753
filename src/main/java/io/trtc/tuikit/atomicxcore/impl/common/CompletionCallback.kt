package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** Hands an engine action's result to a handler; [onSuccess] runs first on success. */
class CompletionCallback(
    private val handler: CompletionHandler? = null,
    private val onSuccess: (() -> Unit)? = null,
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        onSuccess?.invoke()
        handler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        handler?.onFailure(error.value, message)
    }
}
