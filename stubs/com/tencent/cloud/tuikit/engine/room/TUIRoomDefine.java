// Stand-in: the room engine's definitions (roles, users, requests, devices, video quality, callbacks; seats and
// room messages of a live).
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groups the room engine's enums, callback interfaces and data classes in one class that cannot be
 * instantiated. The data classes are mutable holders with public fields. Their strings start empty
 * rather than null, the nested UserInfo objects and the custom-info map start as fresh objects,
 * and Role and RequestAction start at GENERAL_USER and INVALID_ACTION.
 */
public final class TUIRoomDefine {
    private TUIRoomDefine() {
    }

    public enum VideoQuality { Q_360P, Q_540P, Q_720P, Q_1080P }

    public enum DeviceStatus { OPENED, CLOSED }

    public enum VideoStreamType { CAMERA_STREAM, SCREEN_STREAM, CAMERA_STREAM_LOW }

    public interface PlayCallback {
        void onPlaying(String userId);

        void onLoading(String userId);

        void onPlayError(String userId, TUICommonDefine.Error error, String message);
    }

    public enum Role {
        ROOM_OWNER, MANAGER, GENERAL_USER
    }

    public enum MediaDevice {
        MICROPHONE, CAMERA, SCREEN_SHARING
    }

    public enum ChangeReason { CHANGED_BY_SELF, CHANGED_BY_ADMIN }

    public enum KickedOutOfRoomReason {
        BY_ADMIN, BY_LOGGED_ON_OTHER_DEVICE, BY_SERVER, FOR_NETWORK_DISCONNECTED, FOR_JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE,
        FOR_COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT
    }

    public enum RequestAction {
        INVALID_ACTION,
        REQUEST_TO_OPEN_REMOTE_CAMERA,
        REQUEST_TO_OPEN_REMOTE_MICROPHONE,
        CONNECT_OTHER_ROOM,
        REQUEST_TO_TAKE_SEAT,
        REQUEST_REMOTE_USER_ON_SEAT,
        APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA,
        APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE,
        APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE
    }

    public static class UserInfo {
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
        public String nameCard = "";
        public Role userRole = Role.GENERAL_USER;
        public boolean hasAudioStream;
        public boolean hasVideoStream;
        public boolean hasScreenStream;
        public boolean isMessageDisabled;
        public Map<String, byte[]> roomCustomInfo = new LinkedHashMap<>();
    }

    public static class RoomInfo {
        public String roomId = "";
        public String name = "";
        public String ownerId = "";
        public long createTime;
    }

    public static class Request {
        public String requestId = "";
        public RequestAction requestAction = RequestAction.INVALID_ACTION;
        public long timestamp;
        public UserInfo fromUser = new UserInfo();
        public UserInfo toUser = new UserInfo();
        public String content = "";
        /** A live's seat request: the user asked or invited, and the seat (negative: any free one). */
        public String userId = "";
        public int seatIndex;
    }

    public interface ActionCallback {
        void onSuccess();

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface RequestCallback {
        void onAccepted(String requestId, String userId);

        void onRejected(String requestId, String userId, String message);

        void onCancelled(String requestId, String userId);

        void onTimeout(String requestId, String userId);

        void onError(String requestId, String userId, TUICommonDefine.Error error, String message);
    }

    /** The answer of a JSON API call: code 0 and the JSON data, or an error code and its message. */
    public interface JsonAPIResponseCallback {
        void onResponse(int code, String message, String data);
    }

    /** One seat as the room holds it: its user (empty when free), lock and the user's devices. */
    public static class SeatInfo {
        public int index;
        public String userId = "";
        public String userName = "";
        public String nameCard = "";
        public String avatarUrl = "";
        public String roomId = "";
        public boolean isLocked;
        public boolean isVideoLocked;
        public boolean isAudioLocked;
    }

    public static class SeatFullInfo {
        public String roomId = "";
        public int seatIndex;
        public boolean isSeatLocked;
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
        public boolean userMicrophoneOn;
        public boolean userCameraOn;
        public boolean isMicrophoneLocked;
        public boolean isCameraLocked;
    }

    public static class SeatUserInfo {
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
        public int seatIndex;
    }

    /** A barrage message of the room: text, or custom data under a business ID. */
    public static class Message {
        public String messageId = "";
        public String message = "";
        public String businessId = "";
        public long timestamp;
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
    }
}
