/*
 * Bridges a CompletionHandler to an optional room ActionCallback: success marks the microphone
 * unmuted and then notifies the callback, while failure only forwards the error.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDeprecated

/**
 *  成功时更新麦克风静音状态为 false，并转发结果给回调
 */
class MicMuteCompletionHandler(
    private val liveCoreView: LiveCoreViewDeprecated,
    private val callback: TUIRoomDefine.ActionCallback?
) : CompletionHandler {
    override fun onSuccess() {
    (liveCoreView.coreStateProvider.coreState.mediaState.isMicrophoneMuted as MutableLiveData<Boolean>).value = false
    // Runs after the state update, so the callback already sees isMicrophoneMuted as false.
    callback?.onSuccess()

    }

    override fun onFailure(code: Int, desc: String) {
    // The integer code is converted with Error.fromInt, and the mute state stays untouched.
    callback?.onError(TUICommonDefine.Error.fromInt(code), desc)

    }
}
