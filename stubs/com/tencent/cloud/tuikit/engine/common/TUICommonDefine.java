// Stand-in for the room engine SDK's common definitions: error codes, extension kinds and the value callback.
package com.tencent.cloud.tuikit.engine.common;

public final class TUICommonDefine {
    private TUICommonDefine() {
    }

    public enum Error {
        SUCCESS(0),
        FAILED(-1),
        INVALID_PARAMETER(-1001),
        NOT_LOGGED_IN(-1101),
        ROOM_ID_NOT_EXIST(-2100),
        ROOM_ID_OCCUPIED(-2101),
        OPERATION_INVALID_BEFORE_ENTER_ROOM(-2102),
        PERMISSION_DENIED(-2300),
        SEAT_INDEX_NOT_EXIST(-2301),
        SEAT_LOCKED(-2302),
        SEAT_OCCUPIED(-2303),
        ALREADY_IN_SEAT(-2304),
        USER_NOT_IN_SEAT(-2305),
        USER_NOT_EXIST(-2306),
        SEND_MESSAGE_DISABLED(-2380),
        GIFT_NOT_EXIST(-4001);

        private final int value;

        Error(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ExtensionType {
        LIVE_LIST_MANAGER,
        LIVE_GIFT_MANAGER,
        LIVE_CONNECTION_MANAGER
    }

    public interface ValueCallback<T> {
        void onSuccess(T data);

        void onError(Error error, String message);
    }
}
