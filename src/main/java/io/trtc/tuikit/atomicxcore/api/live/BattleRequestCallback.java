package io.trtc.tuikit.atomicxcore.api.live;

import java.util.Map;

/** The result of requestBattle: the battle and, for each invited user, the engine's code (0 when invited). */
public interface BattleRequestCallback {
    void onSuccess(BattleInfo battleInfo, Map<String, Integer> resultMap);

    void onError(int code, String message);
}
