// Stand-in: the room engine's common definitions (error codes, result callbacks) that the stores use.
package com.tencent.cloud.tuikit.engine.common;

public final class TUICommonDefine {
    private TUICommonDefine() {
    }

    public enum Error {
        SUCCESS(0), FAILED(-1), INVALID_PARAMETER(-1001),
        CAMERA_OCCUPIED(-1105), MICROPHONE_OCCUPIED(-1104), CAMERA_DEVICE_EMPTY(-1106), MICROPHONE_DEVICE_EMPTY(-1107),
        OPEN_CAMERA_NEED_PERMISSION_FROM_ADMIN(-2360), OPEN_MICROPHONE_NEED_PERMISSION_FROM_ADMIN(-2361),
        OPEN_SCREEN_SHARE_NEED_PERMISSION_FROM_ADMIN(-2362);

        private final int value;

        Error(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface Callback {
        void onSuccess();

        void onError(int errCode, String errMsg);
    }

    public interface ValueCallback<T> {
        void onSuccess(T data);

        void onError(int errCode, String errMsg);
    }

    public interface PlayCallback {
        void onPlaying(String userId);

        void onLoading(String userId);

        void onError(String userId, int errCode, String errMsg);
    }
}
