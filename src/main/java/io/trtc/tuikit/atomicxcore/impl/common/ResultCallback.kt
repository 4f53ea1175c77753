package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** Hands an engine API's answer (code 0 is success, else the error text) to the caller's handler. */
class ResultCallback(private val handler: CompletionHandler?) : TUIRoomDefine.JsonAPIResponseCallback {
    override fun onResponse(code: Int, result: String?, message: String?) {
        if (code == 0) handler?.onSuccess() else handler?.onFailure(code, result.orEmpty())
    }
}
