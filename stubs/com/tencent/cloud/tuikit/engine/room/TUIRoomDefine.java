// Stand-in for the room engine SDK's data classes and callbacks (users, seats, roles, room messages).
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

public final class TUIRoomDefine {
    private TUIRoomDefine() {
    }

    public enum Role { ROOM_OWNER, MANAGER, GENERAL_USER }

    public enum MediaDevice { MICROPHONE, CAMERA }

    public enum ChangeReason { CHANGED_BY_SELF, CHANGED_BY_ADMIN }

    public enum KickedOutOfRoomReason { BY_ADMIN, BY_SERVER }

    public enum RequestAction { REQUEST_TO_TAKE_SEAT, REQUEST_REMOTE_USER_ONSTAGE }

    /** A request to a user or the room's admins, answered by responseRemoteRequest. */
    public static class Request {
        public String requestId = "";
        public RequestAction requestAction = RequestAction.REQUEST_TO_TAKE_SEAT;
        public UserInfo fromUser = new UserInfo();
        public String userId = "";
        public int seatIndex;
        public String content = "";
        public long timestamp;
    }

    public interface RequestCallback {
        void onAccepted(String requestId, String userId);

        void onRejected(String requestId, String userId, String message);

        void onCancelled(String requestId, String userId);

        void onError(String requestId, String userId, TUICommonDefine.Error error, String message);
    }

    public interface ActionCallback {
        void onSuccess();

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface JsonAPIResponseCallback {
        void onResponse(String jsonData);
    }

    public static class UserInfo {
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
        public Role userRole = Role.GENERAL_USER;
    }

    /** One seat as the room holds it: its user (empty when free), lock and the user's devices. */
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
