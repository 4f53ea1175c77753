/*
 * Adapts the engine's battle-request result to the public BattleRequestCallback. Each outcome is
 * logged through the store's logger first, then handed to the caller's callback if one was given.
 * On failure the engine error becomes its integer value plus the message. On success the engine
 * BattleInfo is rebuilt as the API BattleInfo, and the per-user BattleCode map becomes a map of
 * integer codes.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;

import io.trtc.tuikit.atomicxcore.api.live.BattleConfig;
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo;
import io.trtc.tuikit.atomicxcore.api.live.BattleRequestCallback;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class BattleRequestCallbackWrapper implements TUILiveBattleManager.BattleRequestCallback {

    /**
     * Read here only for its logger.
     */
    public final LiveBattleStore store;

    public final BattleRequestCallback callback;

    /**
     * @param store    Battle store used for logging
     * @param callback Caller's callback, may be null
     */
    public BattleRequestCallbackWrapper(LiveBattleStore store, BattleRequestCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.BattleRequestCallback
    public final void onError(TUICommonDefine.Error error, String message) {
        Intrinsics.checkNotNullParameter(error, "error");
        Intrinsics.checkNotNullParameter(message, "s");
        // Failures are logged at level 2, while the success path logs at level 0.
        this.store.logger.log(2, "Response: requestBattle failed code=" + error.getValue() + ", message=" + message);
        BattleRequestCallback battleRequestCallback = this.callback;
        // A null callback is allowed: the result is still logged, but nobody is told.
        if (battleRequestCallback != null) {
            battleRequestCallback.onError(error.getValue(), message);
        }
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.BattleRequestCallback
    public final void onSuccess(TUILiveBattleManager.BattleInfo battleInfo, Map map) {
        Intrinsics.checkNotNullParameter(battleInfo, "battleInfo");
        Intrinsics.checkNotNullParameter(map, "map");
        this.store.logger.log(0, "Response: requestBattle success");
        Set<Map.Entry> entrySet = map.entrySet();
        ArrayList arrayList = new ArrayList(map.size());
        // Each entry becomes a pair of user ID and the BattleCode's integer value; for example,
        // user "a" with a code whose value is 3 becomes ("a", 3).
        for (Map.Entry entry : entrySet) {
            arrayList.add(TuplesKt.to((String) entry.getKey(), Integer.valueOf(((TUILiveBattleManager.BattleCode) entry.getValue()).getValue())));
        }
        // The code map is built before the callback check, so it is computed even when no callback
        // will receive it.
        Map codeMap = MapsKt.toMap(arrayList);
        BattleRequestCallback battleRequestCallback = this.callback;
        if (battleRequestCallback != null) {
            Intrinsics.checkNotNullParameter(battleInfo, "battleInfo");
            String battleId = battleInfo.battleId;
            Intrinsics.checkNotNullExpressionValue(battleId, "battleId");
            TUILiveBattleManager.BattleConfig config = battleInfo.config;
            Intrinsics.checkNotNullExpressionValue(config, "config");
            Intrinsics.checkNotNullParameter(config, "battleConfig");
            // Only duration, needResponse and extensionInfo go into the API BattleConfig;
            // startTime and endTime are passed into BattleInfo unchanged.
            int duration = config.duration;
            boolean needResponse = config.needResponse;
            String extensionInfo = config.extensionInfo;
            Intrinsics.checkNotNullExpressionValue(extensionInfo, "extensionInfo");
            BattleConfig battleConfig = new BattleConfig(duration, needResponse, extensionInfo);
            long startTime = battleInfo.startTime;
            long endTime = battleInfo.endTime;
            battleRequestCallback.onSuccess(new BattleInfo(battleId, battleConfig, startTime, endTime), codeMap);
        }
    }
}
