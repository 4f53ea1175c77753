/*
 * Passes the engine's acceptBattle result to the optional handler after logging it through the
 * battle store's logger; the error enum becomes its integer value.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** The result of acceptBattle, handed to the caller's handler. */
class CallParamsConverter(private val store: LiveBattleStore, private val handler: CompletionHandler?) :
    TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        store.logger.log(0, "Response: acceptBattle success")
        handler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: acceptBattle failed code=${error.value}, message=$message")
        handler?.onFailure(error.value, message)
    }
}
