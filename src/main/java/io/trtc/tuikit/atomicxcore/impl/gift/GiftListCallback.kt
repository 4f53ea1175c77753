/*
 * Receives the engine's gift list. Success replaces the store's whole usable gift list before the
 * optional handler hears of it; failure is logged and passed on, leaving the list as it was.
 */
package io.trtc.tuikit.atomicxcore.impl.gift

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** The live's gift list becomes the store's usable gifts. */
internal class GiftListCallback(
    private val store: GiftStoreImpl,
    private val handler: CompletionHandler?
) : TUICommonDefine.ValueCallback<List<TUILiveGiftManager.GiftInfo>> {
    /**
     * An empty result empties the list.
     */
    override fun onSuccess(data: List<TUILiveGiftManager.GiftInfo>) {
        store.usableGifts.value = data.map(GiftConverter::toGift)
        handler?.onSuccess()
    }

    override fun onError(errCode: Int, errMsg: String) {
        store.logger.log(2, "refreshUsableGifts failed: $errCode $errMsg")
        handler?.onFailure(errCode, errMsg)
    }
}
