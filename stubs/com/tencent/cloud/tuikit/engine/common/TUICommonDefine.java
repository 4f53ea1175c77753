// Stand-in: the room engine's common types (error codes, extension kinds, network quality, result callbacks).
package com.tencent.cloud.tuikit.engine.common;

public final class TUICommonDefine {
    private TUICommonDefine() {
    }

    public enum Error {
        SUCCESS(0),
        FAILED(-1),
        FREQ_LIMIT(-2),
        REPEAT_OPERATION(-3),
        USER_SIG_INVALID(-4),
        INVALID_PARAMETER(-1001),
        CAMERA_OCCUPIED(-1105),
        MICROPHONE_OCCUPIED(-1104),
        CAMERA_DEVICE_EMPTY(-1106),
        MICROPHONE_DEVICE_EMPTY(-1107),
        OPERATION_INVALID_BEFORE_ENTER_ROOM(-2101),
        ROOM_ID_NOT_EXIST(-2100),
        ALREADY_IN_OTHER_ROOM(-2104),
        ROOM_ID_OCCUPIED(-2106),
        WRONG_PASSWORD(-2107),
        OPERATION_NOT_SUPPORTED_IN_CURRENT_ROOM_TYPE(-2108),
        USER_NOT_EXIST(-2200),
        USER_NEED_OWNER_PERMISSION(-2300),
        USER_NEED_ADMIN_PERMISSION(-2301),
        REQUEST_ID_INVALID(-2311),
        SEND_MESSAGE_DISABLED(-2380),
        OPEN_CAMERA_NEED_PERMISSION_FROM_ADMIN(-2360),
        OPEN_MICROPHONE_NEED_PERMISSION_FROM_ADMIN(-2361),
        OPEN_SCREEN_SHARE_NEED_PERMISSION_FROM_ADMIN(-2362),
        ALL_DEVICES_DISABLED(-2381);

        public final int value;

        Error(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ExtensionType {
        CONFERENCE_LIST_MANAGER,
        CONFERENCE_INVITATION_MANAGER
    }

    public enum NetworkQuality {
        UNKNOWN, EXCELLENT, GOOD, POOR, BAD, VERY_BAD, DOWN
    }

    public static class NetworkInfo {
        public String userId;
        public NetworkQuality quality = NetworkQuality.UNKNOWN;
        public int upLoss;
        public int downLoss;
        public int delay;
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
