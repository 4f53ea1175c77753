// Stand-in: the call engine's observer; on(key, json) carries the engine's JSON events, the rest a user's calls.
package com.tencent.cloud.tuikit.engine.call;

import java.util.List;

public abstract class TUICallObserver {
    public void on(String key, String jsonData) {
    }

    public void onCallReceived(String callId, String callerId, List<String> calleeIdList, String groupId,
                               TUICallDefine.MediaType mediaType, String userData) {
    }

    public void onCallBegin(String callId, TUICallDefine.MediaType mediaType) {
    }

    public void onCallEnd(String callId, TUICallDefine.MediaType mediaType, TUICallDefine.CallEndReason reason,
                          String userId, long totalTime) {
    }

    public void onUserInviting(String userId) {
    }

    public void onUserJoin(String userId) {
    }

    public void onUserLeave(String userId) {
    }

    public void onUserReject(String userId) {
    }

    public void onUserLineBusy(String userId) {
    }
}
