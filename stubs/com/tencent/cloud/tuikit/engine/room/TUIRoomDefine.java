// Stand-in: the room engine's definitions (device status, video quality, callbacks) that the stores use.
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

public final class TUIRoomDefine {
    private TUIRoomDefine() {
    }

    public enum VideoQuality { Q_360P, Q_540P, Q_720P, Q_1080P }

    public enum DeviceStatus { OPENED, CLOSED }

    public interface ActionCallback {
        void onSuccess();

        void onError(TUICommonDefine.Error error, String message);
    }

    /** The answer of a JSON API: code 0 and its data, or an error code and text. */
    public interface JsonAPIResponseCallback {
        void onResponse(int code, String result, String message);
    }
}
