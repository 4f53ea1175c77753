// Stand-in for the cloud room service: rooms, their members, roles, message bans, device requests, schedules and
// call invitations kept in memory on this machine; TUIRoomEngine and its extensions act on it for the logged-in user.
package com.tencent.cloud.tuikit.engine.room;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomService {
    public static final int ROOM_TYPE_STANDARD = 1;
    public static final int ROOM_TYPE_WEBINAR = 2;

    public static final class Member {
        public String userId;
        public TUIRoomDefine.Role role = TUIRoomDefine.Role.GENERAL_USER;
        public String nameCard = "";
        public final Map<String, byte[]> customInfo = new LinkedHashMap<>();
        public boolean audience;
        public boolean microphone;
        public boolean camera;
    }

    public static final class Room {
        public String roomId;
        public String name = "";
        public int roomType = ROOM_TYPE_STANDARD;
        public String ownerId;
        public String password = "";
        public long createTime;
        /** Who is in the room now, in the order they entered. */
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final Set<String> messageDisabled = new LinkedHashSet<>();
        public boolean allMessagesDisabled;
        public boolean allMicrophonesDisabled;
        public boolean allCamerasDisabled;
        public String recorder;
        public boolean scheduled;
        public long scheduleStartTime;
        public long scheduleEndTime;
        /** Someone is in it now (a scheduled room that nobody has entered is not running). */
        public boolean running;
        public final Set<String> attendees = new LinkedHashSet<>();
        /** Call invitations by invitee: inviter, status (1 pending, 2 timeout, 3 rejected). */
        public final Map<String, String[]> invitations = new LinkedHashMap<>();
    }

    public static final Map<String, Room> rooms = new LinkedHashMap<>();
    public static final Map<String, String> roomOfUser = new HashMap<>();
    public static final Map<String, TUIRoomDefine.Request> requests = new LinkedHashMap<>();
    public static final Map<String, TUIRoomDefine.RequestCallback> requestCallbacks = new HashMap<>();
    static int requestCounter;

    private RoomService() {
    }

    public static String loginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    /** The user's room now, or null. */
    public static Room currentRoom(String userId) {
        String roomId = userId == null ? null : roomOfUser.get(userId);
        return roomId == null ? null : rooms.get(roomId);
    }

    public static boolean isAdmin(Room room, String userId) {
        if (userId == null) {
            return false;
        }
        if (userId.equals(room.ownerId)) {
            return true;
        }
        Member member = room.members.get(userId);
        return member != null && member.role == TUIRoomDefine.Role.MANAGER;
    }

    /** The IM profile's nickname and avatar of a user. */
    public static String[] profile(String userId) {
        // Both entries start as empty strings and are set only by a successful lookup with a
        // non-empty list; null names or avatars also become empty.
        String[] result = {"", ""};
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(userId),
                new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMUserFullInfo> list) {
                        if (!list.isEmpty()) {
                            result[0] = list.get(0).getNickName() == null ? "" : list.get(0).getNickName();
                            result[1] = list.get(0).getFaceUrl() == null ? "" : list.get(0).getFaceUrl();
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        return result;
    }

    public static TUIRoomDefine.UserInfo userInfo(Room room, String userId) {
        TUIRoomDefine.UserInfo info = new TUIRoomDefine.UserInfo();
        String[] profile = profile(userId);
        info.userId = userId;
        info.userName = profile[0];
        info.avatarUrl = profile[1];
        Member member = room == null ? null : room.members.get(userId);
        // The owner gets ROOM_OWNER even when not a member; a non-owner who isn't a member keeps
        // UserInfo's starting role and gets no name card, stream flags or custom info.
        if (room != null && userId.equals(room.ownerId)) {
            info.userRole = TUIRoomDefine.Role.ROOM_OWNER;
        } else if (member != null) {
            info.userRole = member.role;
        }
        if (member != null) {
            info.nameCard = member.nameCard;
            info.hasAudioStream = member.microphone;
            info.hasVideoStream = member.camera;
            info.roomCustomInfo.putAll(member.customInfo);
        }
        info.isMessageDisabled = room != null && room.messageDisabled.contains(userId);
        return info;
    }

    /**
     * Ids count up per process from the static counter: the first is request_1, the next
     * request_2.
     */
    static String nextRequestId() {
        return "request_" + (++requestCounter);
    }

    // The JSON shapes of the engine's store API (RoomUser, RoomParticipant, RoomInfo of the store library).

    public static JsonObject userJson(String userId) {
        String[] profile = profile(userId);
        JsonObject json = new JsonObject();
        json.addProperty("userID", userId);
        json.addProperty("userName", profile[0]);
        json.addProperty("avatarURL", profile[1]);
        return json;
    }

    public static String roleName(Room room, Member member) {
        // The owner is OWNER whatever the member's role field holds; otherwise only MANAGER maps
        // to ADMIN.
        if (member.userId.equals(room.ownerId)) {
            return "OWNER";
        }
        return member.role == TUIRoomDefine.Role.MANAGER ? "ADMIN" : "GENERAL_USER";
    }

    public static JsonObject participantJson(Room room, Member member) {
        JsonObject json = userJson(member.userId);
        json.addProperty("nameCard", member.nameCard);
        json.addProperty("role", roleName(room, member));
        json.addProperty("microphoneStatus", member.microphone ? "ON" : "OFF");
        json.addProperty("cameraStatus", member.camera ? "ON" : "OFF");
        json.addProperty("screenShareStatus", "OFF");
        json.addProperty("isMessageDisabled", room.messageDisabled.contains(member.userId));
        JsonObject metaData = new JsonObject();
        for (Map.Entry<String, byte[]> entry : member.customInfo.entrySet()) {
            // Custom info bytes are decoded as UTF-8 into string properties.
            metaData.addProperty(entry.getKey(), new String(entry.getValue(), StandardCharsets.UTF_8));
        }
        json.add("metaData", metaData);
        return json;
    }

    public static JsonObject roomJson(Room room) {
        JsonObject json = new JsonObject();
        json.addProperty("roomID", room.roomId);
        json.addProperty("roomName", room.name);
        json.addProperty("roomType", room.roomType == ROOM_TYPE_WEBINAR ? "WEBINAR" : "STANDARD");
        json.add("roomOwner", userJson(room.ownerId));
        json.addProperty("participantCount", room.members.size());
        json.addProperty("createTime", room.createTime);
        json.addProperty("status", room.running ? "RUNNING" : "SCHEDULED");
        json.addProperty("isAllMessageDisabled", room.allMessagesDisabled);
        json.addProperty("scheduledStartTime", room.scheduleStartTime);
        json.addProperty("scheduledEndTime", room.scheduleEndTime);
        JsonArray attendees = new JsonArray();
        for (String userId : room.attendees) {
            attendees.add(userJson(userId));
        }
        json.add("scheduleAttendees", attendees);
        JsonObject recording = new JsonObject();
        recording.addProperty("status", room.recorder != null ? "RECORDING" : "NONE");
        json.add("recordingInfo", recording);
        return json;
    }

    /**
     * Members whose audience flag equals the argument, in the order they entered.
     */
    public static List<Member> participants(Room room, boolean audience) {
        List<Member> list = new ArrayList<>();
        for (Member member : room.members.values()) {
            if (member.audience == audience) {
                list.add(member);
            }
        }
        return list;
    }
}
