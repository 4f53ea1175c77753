package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** Hands a JSON API call's result to a handler: code 0 is success. */
class ResultCallback(private val handler: CompletionHandler?) : TUIRoomDefine.JsonAPIResponseCallback {
    override fun onResponse(code: Int, message: String?, data: String?) {
        if (code == 0) {
            handler?.onSuccess()
        } else {
            handler?.onFailure(code, message ?: "")
        }
    }
}
