/*
 * Passes the engine's sendGift result to the optional handler. A failure is logged first, with the
 * error enum turned into its integer value for both.
 */
package io.trtc.tuikit.atomicxcore.impl.gift

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** The result of sendGift; the gift itself comes back through the observer. */
internal class SendGiftCallback(
    private val store: GiftStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        handler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "sendGift failed: ${error.value} $message")
        handler?.onFailure(error.value, message)
    }
}
