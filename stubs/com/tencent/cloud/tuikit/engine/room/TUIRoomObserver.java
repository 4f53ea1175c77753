// Stand-in: the room engine's observer; the engine calls these back, every one does nothing by default.
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.Map;

public abstract class TUIRoomObserver {
    /** A JSON event of the engine's store API: key names it, jsonData carries "roomID" and its fields. */
    public void on(String key, String jsonData) {
    }

    public void onKickedOutOfRoom(String roomId, TUIRoomDefine.KickedOutOfRoomReason reason, String message) {
    }

    public void onRequestReceived(TUIRoomDefine.Request request) {
    }

    public void onRequestCancelled(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
    }

    public void onRequestProcessed(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
    }

    public void onUserNetworkQualityChanged(Map<String, TUICommonDefine.NetworkInfo> networkMap) {
    }

    public void onUserVoiceVolumeChanged(Map<String, Integer> volumeMap) {
    }
}
