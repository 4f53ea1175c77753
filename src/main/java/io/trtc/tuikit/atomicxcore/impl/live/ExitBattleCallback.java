/*
 * Handles the engine's reply to an exit-battle call. On success or on error it first logs the
 * outcome through the store's logger, then forwards the result to the CompletionHandler if one was
 * supplied. A null handler is allowed, and then the outcome is only logged.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.ai.AiLogUtil;
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger;
import kotlin.jvm.internal.Intrinsics;

public final class ExitBattleCallback implements TUIRoomDefine.ActionCallback {
    public final LiveBattleStore manager;
    public final CompletionHandler callback;

    public ExitBattleCallback(LiveBattleStore liveBattleStore, CompletionHandler completionHandler) {
        this.manager = liveBattleStore;
        this.callback = completionHandler;
    }

    @Override // com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.ActionCallback
    public final void onSuccess() {
        // The log line is written before the handler runs, so the response is recorded even if the
        // handler throws.
        AiLogUtil.logMessage("Response: exitBattle success", "", this.manager.logger, "message", 0);
        CompletionHandler completionHandler = this.callback;
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @Override // com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.ActionCallback
    public final void onError(TUICommonDefine.Error error, String s) {
        Intrinsics.checkNotNullParameter(error, "error");
        Intrinsics.checkNotNullParameter(s, "s");
        StoreLogger storeLogger = this.manager.logger;
        // Failures are logged at level 2 with the error's numeric value, not its name. That same
        // integer and the engine's message are what onFailure receives.
        storeLogger.log(2, "Response: exitBattle failed code=" + error.getValue() + ", message=" + s);
        CompletionHandler completionHandler = this.callback;
        if (completionHandler != null) {
            completionHandler.onFailure(error.getValue(), s);
        }
    }
}
