package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import io.trtc.tuikit.atomicxcore.api.call.CallParams

/** The store's call options as the engine takes them; no options gives the engine's defaults. */
internal object CallParamsConverter {
    fun convert(params: CallParams?): TUICallDefine.CallParams {
        val result = TUICallDefine.CallParams()
        if (params != null) {
            result.userData = params.userData
            result.timeout = params.timeout
            result.chatGroupId = params.chatGroupId
        }
        return result
    }
}
