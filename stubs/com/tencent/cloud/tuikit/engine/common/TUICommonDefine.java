// Stand-in: the room engine's common types (error codes, extension kinds, network quality, result callbacks).
// The live error codes (seats, permission, gifts) are the live stand-ins' own.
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
        ALL_DEVICES_DISABLED(-2381),
        NOT_LOGGED_IN(-1101),
        /**
         * PERMISSION_DENIED and SEAT_INDEX_NOT_EXIST reuse -2300 and -2301, the codes of the two
         * USER_NEED_ permission errors, so an int code alone cannot tell these pairs apart.
         */
        PERMISSION_DENIED(-2300),
        SEAT_INDEX_NOT_EXIST(-2301),
        SEAT_LOCKED(-2302),
        SEAT_OCCUPIED(-2303),
        ALREADY_IN_SEAT(-2304),
        USER_NOT_IN_SEAT(-2305),
        GIFT_NOT_EXIST(-4001);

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
        CONFERENCE_INVITATION_MANAGER,
        LIVE_LIST_MANAGER,
        LIVE_GIFT_MANAGER,
        LIVE_CONNECTION_MANAGER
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

        /** The live stand-ins fail with an Error: its code. */
        default void onError(Error error, String message) {
            onError(error.getValue(), message);
        }
    }

    public interface PlayCallback {
        void onPlaying(String userId);

        void onLoading(String userId);

        void onError(String userId, int errCode, String errMsg);
    }
}
