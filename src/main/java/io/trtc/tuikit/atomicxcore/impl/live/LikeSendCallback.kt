/*
 * Passes the engine's sendLike result to an optional completion handler. On failure the message is
 * prefixed with the store's live ID, e.g. "sendLike in L1: " followed by the engine's text.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** The result of sendLike; the new total comes through LikeStoreObserver. */
internal class LikeSendCallback(
    private val store: LikeStoreImpl,
    private val completion: CompletionHandler?
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        completion?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        completion?.onFailure(error.value, "sendLike in ${store.liveID}: $message")
    }
}
