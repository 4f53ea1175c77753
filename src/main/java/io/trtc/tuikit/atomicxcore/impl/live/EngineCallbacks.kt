package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** An engine action's result handed to a CompletionHandler, after onSuccess runs on success. */
internal class ActionCompletion(
    private val completion: CompletionHandler?,
    private val onSuccess: () -> Unit = {}
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        onSuccess.invoke()
        completion?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        completion?.onFailure(error.value, message)
    }
}

/** An engine value callback as two functions. */
internal class ValueResult<T>(
    private val onSuccess: (T) -> Unit,
    private val onError: (Int, String) -> Unit
) : TUICommonDefine.ValueCallback<T> {
    override fun onSuccess(data: T) = onSuccess.invoke(data)
    override fun onError(errCode: Int, errMsg: String) = onError.invoke(errCode, errMsg)
}
