// Stand-in: the room engine (a media engine and the client of the cloud room service). No audio or video runs;
// it keeps rooms and users in RoomService, answers for the user logged in to the IM stand-in and calls its
// observers back as the engine would. As a plain local device it keeps whether the camera, camera test, microphone
// and screen share are on, doing each of those calls in order on the main thread as the engine does, and hands the
// AI transcription APIs of call() to the transcription service stand-in. For a live (LiveRoomService) it keeps the
// seats, seat requests, devices, users, roles and room messages and hands out the live extension managers; the calls
// that both a room and a live have act on the live while the user is in one.
package com.tencent.cloud.tuikit.engine.room;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.cloud.tuikit.engine.common.AITranscriptionService;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIRoomEngine {
    private static TUIRoomEngine instance;
    private static final TUILiveListManager LIVE_LIST_MANAGER = new TUILiveListManager();
    private static final TUILiveGiftManager LIVE_GIFT_MANAGER = new TUILiveGiftManager();
    private static final TUILiveConnectionManager LIVE_CONNECTION_MANAGER = new TUILiveConnectionManager();
    private static final TUILiveBattleManager LIVE_BATTLE_MANAGER = new TUILiveBattleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    final List<TUIRoomObserver> observers = new CopyOnWriteArrayList<>();
    private final TUIConferenceListManager conferenceListManager = new TUIConferenceListManager();
    private final TUIConferenceInvitationManager invitationManager = new TUIConferenceInvitationManager();
    public boolean cameraOpened;
    public boolean cameraTesting;
    public boolean microphoneOpened;
    public boolean screenSharing;
    public TUIRoomDefine.VideoQuality videoQuality = TUIRoomDefine.VideoQuality.Q_720P;
    /** A live's requests not yet answered, by ID, with the sender's callback. */
    private final Map<String, TUIRoomDefine.Request> liveRequests = new LinkedHashMap<>();
    private final Map<String, TUIRoomDefine.RequestCallback> liveRequestCallbacks = new HashMap<>();
    private int liveRequestCount;
    private String experimentalAPI = "";
    /** Users whose audio this user muted (no media plays here). */
    private final Set<String> mutedRemoteAudio = new HashSet<>();

    public static synchronized TUIRoomEngine sharedInstance() {
        if (instance == null) {
            instance = new TUIRoomEngine();
        }
        return instance;
    }

    public static TUILiveListManager liveListManager() {
        return LIVE_LIST_MANAGER;
    }

    public TUILiveBattleManager getLiveBattleManager() {
        return LIVE_BATTLE_MANAGER;
    }

    /**
     * Any type not listed here, such as the battle manager's, gets the invitation manager in this
     * stub, whereas the engine hands out the manager that matches the type; getLiveBattleManager
     * is the way to the battle manager here.
     */
    public Object getExtension(TUICommonDefine.ExtensionType type) {
        switch (type) {
            case CONFERENCE_LIST_MANAGER:
                return conferenceListManager;
            case LIVE_LIST_MANAGER:
                return LIVE_LIST_MANAGER;
            case LIVE_GIFT_MANAGER:
                return LIVE_GIFT_MANAGER;
            case LIVE_CONNECTION_MANAGER:
                return LIVE_CONNECTION_MANAGER;
            default:
                return invitationManager;
        }
    }

    public void addObserver(TUIRoomObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(TUIRoomObserver observer) {
        observers.remove(observer);
    }

    /** Sends a store-API event: key and the room's id with the given fields. */
    public void emit(String key, RoomService.Room room, Object... fields) {
        JsonObject json = new JsonObject();
        json.addProperty("roomID", room.roomId);
        for (int i = 0; i < fields.length; i += 2) {
            Object value = fields[i + 1];
            if (value instanceof JsonElement) {
                json.add((String) fields[i], (JsonElement) value);
            } else if (value instanceof Boolean) {
                json.addProperty((String) fields[i], (Boolean) value);
            } else {
                json.addProperty((String) fields[i], String.valueOf(value));
            }
        }
        String data = json.toString();
        for (TUIRoomObserver observer : observers) {
            observer.on(key, data);
        }
    }

    private void participantsChanged(RoomService.Room room, String type, RoomService.Member... members) {
        JsonArray list = new JsonArray();
        for (RoomService.Member member : members) {
            list.add(RoomService.participantJson(room, member));
        }
        String key = members.length > 0 && members[0].audience
                ? "roomParticipantState.onAudienceListChanged" : "roomParticipantState.onParticipantListChanged";
        emit(key, room, "listModifyType", type, key.endsWith("onAudienceListChanged") ? "audienceList" : "participantList", list);
    }

    /** A camera held by the camera test is occupied. */
    public void openLocalCamera(boolean isFront, TUIRoomDefine.VideoQuality quality, TUIRoomDefine.ActionCallback callback) {
        // Only the flag and the quality change: isFront is ignored and no camera is started, while
        // the engine starts capturing from the front or rear camera as isFront asks.
        main.post(() -> {
            if (cameraTesting) {
                callback.onError(TUICommonDefine.Error.CAMERA_OCCUPIED, "the camera is held by the camera test");
                return;
            }
            cameraOpened = true;
            videoQuality = quality;
            callback.onSuccess();
        });
    }

    public void closeLocalCamera() {
        main.post(() -> cameraOpened = false);
    }

    public void updateVideoQuality(TUIRoomDefine.VideoQuality quality) {
        // Only the stored value changes; the engine changes the resolution of the camera video it
        // encodes.
        main.post(() -> videoQuality = quality);
    }

    public void openLocalMicrophone(TUIRoomDefine.ActionCallback callback) {
        // No audio is captured here; the engine starts capturing from the microphone.
        main.post(() -> {
            microphoneOpened = true;
            callback.onSuccess();
        });
    }

    public void closeLocalMicrophone() {
        main.post(() -> microphoneOpened = false);
    }

    public void startScreenSharing() {
        // Only the flag is set; the engine captures and publishes the screen.
        main.post(() -> screenSharing = true);
    }

    public void stopScreenSharing() {
        main.post(() -> screenSharing = false);
    }

    /** An opened camera is occupied. */
    public void startCameraDeviceTest(TUIRoomDefine.ActionCallback callback) {
        main.post(() -> {
            if (cameraOpened) {
                callback.onError(TUICommonDefine.Error.CAMERA_OCCUPIED, "the camera is open");
                return;
            }
            cameraTesting = true;
            callback.onSuccess();
        });
    }

    public void stopCameraDeviceTest() {
        main.post(() -> cameraTesting = false);
    }

    private static JsonObject params(String json) {
        if (json == null || json.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(json);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void fail(TUIRoomDefine.JsonAPIResponseCallback callback, TUICommonDefine.Error error, String message) {
        callback.onResponse(error.value, message, "");
    }

    /** The JSON API of the room and participant stores, and of the AI transcriber store. */
    public void call(String api, String json, TUIRoomDefine.JsonAPIResponseCallback callback) {
        if (AITranscriptionService.handles(api)) {
            main.post(() -> AITranscriptionService.get().call(api, json, callback, (key, data) -> {
                for (TUIRoomObserver observer : observers) {
                    observer.on(key, data);
                }
            }));
            return;
        }
        String self = RoomService.loginUser();
        if (self == null) {
            fail(callback, TUICommonDefine.Error.USER_SIG_INVALID, "not logged in");
            return;
        }
        JsonObject params = params(json);
        if (api.equals("roomStore.createAndJoinRoom") || api.equals("roomStore.joinRoom")) {
            enter(self, api.equals("roomStore.createAndJoinRoom"), params, callback);
            return;
        }
        if (api.equals("roomStore.getRoomInfo")) {
            RoomService.Room room = RoomService.rooms.get(string(params, "roomID"));
            if (room == null) {
                fail(callback, TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "room not exist");
                return;
            }
            JsonObject data = new JsonObject();
            data.add("roomInfo", RoomService.roomJson(room));
            callback.onResponse(0, "", data.toString());
            return;
        }
        RoomService.Room room = RoomService.currentRoom(self);
        if (room == null) {
            fail(callback, TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in room");
            return;
        }
        JsonObject data = new JsonObject();
        switch (api) {
            case "roomStore.leaveRoom":
                leave(room, self);
                break;
            case "roomStore.endRoom":
                if (!self.equals(room.ownerId)) {
                    fail(callback, TUICommonDefine.Error.USER_NEED_OWNER_PERMISSION, "only the owner can end the room");
                    return;
                }
                RoomService.rooms.remove(room.roomId);
                RoomService.roomOfUser.values().removeIf(room.roomId::equals);
                emit("roomListener.onRoomEnded", room, "roomInfo", RoomService.roomJson(room));
                break;
            case "roomStore.updateRoomInfo": {
                if (!RoomService.isAdmin(room, self)) {
                    fail(callback, TUICommonDefine.Error.USER_NEED_ADMIN_PERMISSION, "need admin permission");
                    return;
                }
                JsonObject options = params.getAsJsonObject("options");
                int flag = params.has("modifyFlag") ? params.get("modifyFlag").getAsInt() : 0;
                if (options != null && (flag & 1) != 0) {
                    room.name = string(options, "roomName");
                }
                if (options != null && (flag & 2) != 0) {
                    room.password = string(options, "password");
                }
                emit("roomState.onRoomInfoChanged", room, "roomInfo", RoomService.roomJson(room));
                break;
            }
            case "roomStore.startRecording":
            case "roomStore.stopRecording": {
                boolean start = api.endsWith("startRecording");
                if (!RoomService.isAdmin(room, self)) {
                    fail(callback, TUICommonDefine.Error.USER_NEED_ADMIN_PERMISSION, "need admin permission");
                    return;
                }
                if (start == (room.recorder != null)) {
                    fail(callback, TUICommonDefine.Error.REPEAT_OPERATION, start ? "already recording" : "not recording");
                    return;
                }
                room.recorder = start ? self : null;
                emit(start ? "roomListener.onRecordingStarted" : "roomListener.onRecordingStopped", room,
                        "roomInfo", RoomService.roomJson(room), "operator", RoomService.userJson(self), "reason", "STOPPED_BY_USER");
                break;
            }
            case "roomParticipantStore.getParticipantList":
            case "roomParticipantStore.getAudienceList": {
                boolean audience = api.endsWith("getAudienceList");
                JsonArray list = new JsonArray();
                for (RoomService.Member member : RoomService.participants(room, audience)) {
                    list.add(RoomService.participantJson(room, member));
                }
                data.add(audience ? "audienceList" : "participantList", list);
                data.addProperty("cursor", "");
                break;
            }
            case "roomParticipantStore.searchUser": {
                String keyword = string(params, "keyword").toLowerCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                for (RoomService.Member member : room.members.values()) {
                    JsonObject user = RoomService.userJson(member.userId);
                    if (member.userId.toLowerCase(Locale.ROOT).contains(keyword)
                            || string(user, "userName").toLowerCase(Locale.ROOT).contains(keyword)) {
                        list.add(user);
                    }
                }
                data.add("userList", list);
                data.addProperty("cursor", "");
                break;
            }
            case "roomParticipantStore.promoteToParticipant":
            case "roomParticipantStore.demoteToAudience": {
                boolean promote = api.endsWith("promoteToParticipant");
                RoomService.Member member = room.members.get(string(params, "userID"));
                if (room.roomType != RoomService.ROOM_TYPE_WEBINAR) {
                    fail(callback, TUICommonDefine.Error.OPERATION_NOT_SUPPORTED_IN_CURRENT_ROOM_TYPE, "webinar rooms only");
                    return;
                }
                if (!RoomService.isAdmin(room, self)) {
                    fail(callback, TUICommonDefine.Error.USER_NEED_ADMIN_PERMISSION, "need admin permission");
                    return;
                }
                if (member == null || member.audience != promote) {
                    fail(callback, TUICommonDefine.Error.USER_NOT_EXIST, "no such user");
                    return;
                }
                participantsChanged(room, "REMOVE", member);
                member.audience = !promote;
                participantsChanged(room, "ADD", member);
                emit(promote ? "roomParticipantListener.onAudiencePromotedToParticipant"
                        : "roomParticipantListener.onParticipantDemotedToAudience", room, "userInfo", RoomService.userJson(member.userId));
                break;
            }
            default:
                fail(callback, TUICommonDefine.Error.INVALID_PARAMETER, "unknown api " + api);
                return;
        }
        callback.onResponse(0, "", data.toString());
    }

    private void enter(String self, boolean create, JsonObject params, TUIRoomDefine.JsonAPIResponseCallback callback) {
        String roomId = string(params, "roomID");
        JsonObject options = params.has("options") && params.get("options").isJsonObject()
                ? params.getAsJsonObject("options") : new JsonObject();
        RoomService.Room room = RoomService.rooms.get(roomId);
        if (roomId.isEmpty()) {
            fail(callback, TUICommonDefine.Error.INVALID_PARAMETER, "room id is empty");
            return;
        }
        if (!create && room == null) {
            fail(callback, TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "room not exist");
            return;
        }
        if (RoomService.currentRoom(self) != null && !roomId.equals(RoomService.roomOfUser.get(self))) {
            fail(callback, TUICommonDefine.Error.ALREADY_IN_OTHER_ROOM, "already in another room");
            return;
        }
        if (create && room != null && (room.running || !self.equals(room.ownerId))) {
            fail(callback, TUICommonDefine.Error.ROOM_ID_OCCUPIED, "room id is in use");
            return;
        }
        if (!create && !room.password.isEmpty() && !room.password.equals(string(options, "password"))) {
            fail(callback, TUICommonDefine.Error.WRONG_PASSWORD, "wrong password");
            return;
        }
        if (room == null) {
            room = new RoomService.Room();
            room.roomId = roomId;
            room.ownerId = self;
            room.createTime = System.currentTimeMillis();
            RoomService.rooms.put(roomId, room);
        }
        if (create) {
            room.name = options.has("roomName") ? string(options, "roomName") : roomId;
            room.password = string(options, "password");
            room.roomType = params.has("roomType") ? params.get("roomType").getAsInt() : RoomService.ROOM_TYPE_STANDARD;
        }
        if (!room.running && room.scheduled) {
            room.running = true;
            conferenceListManager.statusUpdated(room);
        }
        room.running = true;
        RoomService.Member member = room.members.get(self);
        if (member == null) {
            member = new RoomService.Member();
            member.userId = self;
            if (self.equals(room.ownerId)) {
                member.role = TUIRoomDefine.Role.ROOM_OWNER;
            }
            member.audience = room.roomType == RoomService.ROOM_TYPE_WEBINAR && !self.equals(room.ownerId);
            room.members.put(self, member);
            RoomService.roomOfUser.put(self, roomId);
            participantsChanged(room, "ADD", member);
            emit("roomParticipantListener.onParticipantJoined", room, "participant", RoomService.userJson(self));
        }
        emit("roomParticipantState.onLocalParticipantChanged", room, "localParticipant", RoomService.participantJson(room, member));
        JsonObject data = new JsonObject();
        data.add("roomInfo", RoomService.roomJson(room));
        callback.onResponse(0, "", data.toString());
    }

    private void leave(RoomService.Room room, String userId) {
        RoomService.Member member = room.members.remove(userId);
        RoomService.roomOfUser.remove(userId);
        if (room.members.isEmpty()) {
            room.running = false;
            if (room.scheduled) {
                conferenceListManager.statusUpdated(room);
            }
        }
        if (member != null) {
            participantsChanged(room, "REMOVE", member);
            emit("roomParticipantListener.onParticipantLeft", room, "participant", RoomService.userJson(userId));
        }
    }

    /** Asks the engine for a state; it answers through the observers' events. */
    public void query(String api, String json) {
        RoomService.Room room = RoomService.currentRoom(RoomService.loginUser());
        if (room == null) {
            return;
        }
        JsonArray list = new JsonArray();
        if (api.equals("roomParticipantState.queryAdminList")) {
            for (RoomService.Member member : room.members.values()) {
                if (member.role == TUIRoomDefine.Role.MANAGER) {
                    list.add(RoomService.userJson(member.userId));
                }
            }
            emit("roomParticipantState.onAdministratorListChanged", room, "listModifyType", "FULL", "adminList", list);
        } else if (api.equals("roomParticipantState.queryMessageDisabledUserList")) {
            for (String userId : room.messageDisabled) {
                list.add(RoomService.userJson(userId));
            }
            emit("roomParticipantState.onMessageDisabledUserListChanged", room, "listModifyType", "FULL",
                    "messageDisabledUserList", list);
        }
    }

    /** The room of the logged-in user when he may manage it, else the callback's error and null. */
    private RoomService.Room managedRoom(TUIRoomDefine.ActionCallback callback) {
        String self = RoomService.loginUser();
        RoomService.Room room = RoomService.currentRoom(self);
        if (room == null) {
            callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in room");
            return null;
        }
        if (!RoomService.isAdmin(room, self)) {
            callback.onError(TUICommonDefine.Error.USER_NEED_ADMIN_PERMISSION, "need admin permission");
            return null;
        }
        return room;
    }

    private RoomService.Member target(RoomService.Room room, String userId, TUIRoomDefine.ActionCallback callback) {
        RoomService.Member member = room.members.get(userId);
        if (member == null) {
            callback.onError(TUICommonDefine.Error.USER_NOT_EXIST, "user not in room");
        }
        return member;
    }

    public void changeUserRole(String userId, TUIRoomDefine.Role role, TUIRoomDefine.ActionCallback callback) {
        if (inLive()) {
            liveChangeUserRole(userId, role, callback);
            return;
        }
        String self = RoomService.loginUser();
        RoomService.Room room = managedRoom(callback);
        RoomService.Member member = room == null ? null : target(room, userId, callback);
        if (member == null) {
            return;
        }
        if (!self.equals(room.ownerId) || userId.equals(room.ownerId)) {
            callback.onError(TUICommonDefine.Error.USER_NEED_OWNER_PERMISSION, "only the owner changes roles");
            return;
        }
        JsonArray changed = new JsonArray();
        changed.add(RoomService.userJson(userId));
        if (role == TUIRoomDefine.Role.ROOM_OWNER) {
            RoomService.Member owner = room.members.get(self);
            owner.role = TUIRoomDefine.Role.GENERAL_USER;
            member.role = TUIRoomDefine.Role.ROOM_OWNER;
            room.ownerId = userId;
            participantsChanged(room, "REPLACE", owner, member);
            emit("roomParticipantListener.onOwnerChanged", room, "newOwner", RoomService.userJson(userId), "oldOwner",
                    RoomService.userJson(self));
        } else {
            boolean admin = role == TUIRoomDefine.Role.MANAGER;
            member.role = role;
            participantsChanged(room, "REPLACE", member);
            emit("roomParticipantState.onAdministratorListChanged", room, "listModifyType", admin ? "ADD" : "REMOVE",
                    "adminList", changed);
            emit(admin ? "roomParticipantListener.onAdminSet" : "roomParticipantListener.onAdminRevoked", room,
                    "userInfo", RoomService.userJson(userId));
        }
        callback.onSuccess();
    }

    public void kickRemoteUserOutOfRoom(String userId, TUIRoomDefine.ActionCallback callback) {
        if (inLive()) {
            liveKickRemoteUserOutOfRoom(userId, callback);
            return;
        }
        RoomService.Room room = managedRoom(callback);
        RoomService.Member member = room == null ? null : target(room, userId, callback);
        if (member == null) {
            return;
        }
        if (userId.equals(room.ownerId)) {
            callback.onError(TUICommonDefine.Error.USER_NEED_OWNER_PERMISSION, "the owner can't be kicked");
            return;
        }
        leave(room, userId);
        callback.onSuccess();
    }

    public void changeUserNameCard(String userId, String nameCard, TUIRoomDefine.ActionCallback callback) {
        String self = RoomService.loginUser();
        RoomService.Room room = userId.equals(self) ? RoomService.currentRoom(self) : managedRoom(callback);
        if (room == null && userId.equals(self)) {
            callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in room");
        }
        RoomService.Member member = room == null ? null : target(room, userId, callback);
        if (member != null) {
            member.nameCard = nameCard;
            participantsChanged(room, "REPLACE", member);
            callback.onSuccess();
        }
    }

    public void setCustomInfoForUser(String userId, Map<String, byte[]> customInfo, TUIRoomDefine.ActionCallback callback) {
        String self = RoomService.loginUser();
        RoomService.Room room = userId.equals(self) ? RoomService.currentRoom(self) : managedRoom(callback);
        if (room == null && userId.equals(self)) {
            callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in room");
        }
        RoomService.Member member = room == null ? null : target(room, userId, callback);
        if (member != null) {
            member.customInfo.putAll(customInfo);
            participantsChanged(room, "REPLACE", member);
            callback.onSuccess();
        }
    }

    public void disableSendingMessageByAdmin(String userId, boolean disable, TUIRoomDefine.ActionCallback callback) {
        if (inLive()) {
            liveDisableSendingMessageByAdmin(userId, disable, callback);
            return;
        }
        RoomService.Room room = managedRoom(callback);
        RoomService.Member member = room == null ? null : target(room, userId, callback);
        if (member == null) {
            return;
        }
        if (disable ? room.messageDisabled.add(userId) : room.messageDisabled.remove(userId)) {
            participantsChanged(room, "REPLACE", member);
            JsonArray changed = new JsonArray();
            changed.add(RoomService.userJson(userId));
            emit("roomParticipantState.onMessageDisabledUserListChanged", room, "listModifyType", disable ? "ADD" : "REMOVE",
                    "messageDisabledUserList", changed);
            emit("roomParticipantListener.onUserMessageDisabled", room, "disable", disable, "operator",
                    RoomService.userJson(RoomService.loginUser()));
        }
        callback.onSuccess();
    }

    public void disableSendingMessageForAllUser(boolean disable, TUIRoomDefine.ActionCallback callback) {
        RoomService.Room room = managedRoom(callback);
        if (room != null) {
            room.allMessagesDisabled = disable;
            emit("roomParticipantListener.onAllMessagesDisabled", room, "disable", disable, "operator",
                    RoomService.userJson(RoomService.loginUser()));
            callback.onSuccess();
        }
    }

    private static String deviceName(TUIRoomDefine.MediaDevice device) {
        return device == TUIRoomDefine.MediaDevice.MICROPHONE ? "MICROPHONE"
                : device == TUIRoomDefine.MediaDevice.CAMERA ? "CAMERA" : "SCREEN_SHARE";
    }

    public void disableDeviceForAllUserByAdmin(TUIRoomDefine.MediaDevice device, boolean disable, TUIRoomDefine.ActionCallback callback) {
        RoomService.Room room = managedRoom(callback);
        if (room == null) {
            return;
        }
        // SCREEN_SHARING falls into the camera branch here and sets the camera ban, whereas the
        // engine keeps a separate ban for screen sharing.
        if (device == TUIRoomDefine.MediaDevice.MICROPHONE) {
            room.allMicrophonesDisabled = disable;
        } else {
            room.allCamerasDisabled = disable;
        }
        emit("roomParticipantListener.onAllDevicesDisabled", room, "disable", disable, "device", deviceName(device),
                "operator", RoomService.userJson(RoomService.loginUser()));
        callback.onSuccess();
    }

    public void closeRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device, TUIRoomDefine.ActionCallback callback) {
        if (inLive()) {
            controlDevice(userId, device, false, callback);
            return;
        }
        RoomService.Room room = managedRoom(callback);
        RoomService.Member member = room == null ? null : target(room, userId, callback);
        if (member == null) {
            return;
        }
        // A SCREEN_SHARING device also clears the camera mark here, whereas the engine stops that
        // user's screen share and leaves the camera alone.
        if (device == TUIRoomDefine.MediaDevice.MICROPHONE) {
            member.microphone = false;
        } else {
            member.camera = false;
        }
        participantsChanged(room, "REPLACE", member);
        emit("roomParticipantListener.onParticipantDeviceClosed", room, "device", deviceName(device), "operator",
                RoomService.userJson(RoomService.loginUser()));
        callback.onSuccess();
    }

    private void setLocalMicrophone(boolean on, TUIRoomDefine.ActionCallback callback) {
        if (inLive()) {
            setLocalAudio(on, callback);
            return;
        }
        String self = RoomService.loginUser();
        RoomService.Room room = RoomService.currentRoom(self);
        if (room == null) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in room");
            }
            return;
        }
        if (on && room.allMicrophonesDisabled && !RoomService.isAdmin(room, self)) {
            callback.onError(TUICommonDefine.Error.ALL_DEVICES_DISABLED, "microphones are disabled by the admin");
            return;
        }
        RoomService.Member member = room.members.get(self);
        member.microphone = on;
        participantsChanged(room, "REPLACE", member);
        emit("roomParticipantState.onLocalParticipantChanged", room, "localParticipant", RoomService.participantJson(room, member));
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void muteLocalAudio() {
        // Only the member's microphone mark changes; the engine stops sending the microphone's
        // audio to the room.
        setLocalMicrophone(false, null);
    }

    public void unmuteLocalAudio(TUIRoomDefine.ActionCallback callback) {
        setLocalMicrophone(true, callback);
    }

    private TUIRoomDefine.Request request(TUIRoomDefine.RequestAction action, String toUserId, int timeout,
                                          TUIRoomDefine.RequestCallback callback) {
        // No timer is started, and timeout is kept only as the content text, so onTimeout never
        // fires here; the engine calls it when timeout seconds pass with no answer. The request
        // reaches this engine's own observers before the method returns, not the device of the
        // user it is meant for.
        String self = RoomService.loginUser();
        RoomService.Room room = RoomService.currentRoom(self);
        TUIRoomDefine.Request request = new TUIRoomDefine.Request();
        request.requestId = RoomService.nextRequestId();
        request.requestAction = action;
        request.timestamp = System.currentTimeMillis();
        request.content = String.valueOf(timeout);
        if (room == null) {
            callback.onError(request.requestId, toUserId, TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in room");
            return request;
        }
        boolean toAdmin = toUserId == null;
        if (!toAdmin && !RoomService.isAdmin(room, self)) {
            callback.onError(request.requestId, toUserId, TUICommonDefine.Error.USER_NEED_ADMIN_PERMISSION, "need admin permission");
            return request;
        }
        if (!toAdmin && !room.members.containsKey(toUserId)) {
            callback.onError(request.requestId, toUserId, TUICommonDefine.Error.USER_NOT_EXIST, "user not in room");
            return request;
        }
        request.fromUser = RoomService.userInfo(room, self);
        request.toUser = toAdmin ? RoomService.userInfo(room, room.ownerId) : RoomService.userInfo(room, toUserId);
        RoomService.requests.put(request.requestId, request);
        RoomService.requestCallbacks.put(request.requestId, callback);
        for (TUIRoomObserver observer : observers) {
            observer.onRequestReceived(request);
        }
        return request;
    }

    public TUIRoomDefine.Request openRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device, int timeout,
                                                         TUIRoomDefine.RequestCallback callback) {
        return request(device == TUIRoomDefine.MediaDevice.CAMERA ? TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA
                : TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE, userId, timeout, callback);
    }

    public TUIRoomDefine.Request applyToAdminToOpenLocalDevice(TUIRoomDefine.MediaDevice device, int timeout,
                                                               TUIRoomDefine.RequestCallback callback) {
        return request(device == TUIRoomDefine.MediaDevice.CAMERA ? TUIRoomDefine.RequestAction.APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA
                : device == TUIRoomDefine.MediaDevice.MICROPHONE ? TUIRoomDefine.RequestAction.APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE
                : TUIRoomDefine.RequestAction.APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE, null, timeout, callback);
    }

    public void cancelRequest(String requestId, TUIRoomDefine.ActionCallback callback) {
        if (inLive()) {
            liveCancelRequest(requestId, callback);
            return;
        }
        String self = RoomService.loginUser();
        TUIRoomDefine.Request request = RoomService.requests.get(requestId);
        if (request == null || !request.fromUser.userId.equals(self)) {
            callback.onError(TUICommonDefine.Error.REQUEST_ID_INVALID, "no such request");
            return;
        }
        RoomService.requests.remove(requestId);
        TUIRoomDefine.RequestCallback requestCallback = RoomService.requestCallbacks.remove(requestId);
        callback.onSuccess();
        requestCallback.onCancelled(requestId, self);
        for (TUIRoomObserver observer : observers) {
            observer.onRequestCancelled(request, request.fromUser);
        }
    }

    public void responseRemoteRequest(String requestId, boolean agree, String message, TUIRoomDefine.ActionCallback callback) {
        if (inLive()) {
            liveResponseRemoteRequest(requestId, agree, callback);
            return;
        }
        String self = RoomService.loginUser();
        RoomService.Room room = RoomService.currentRoom(self);
        TUIRoomDefine.Request request = RoomService.requests.get(requestId);
        boolean toAdmin = request != null && request.requestAction.name().startsWith("APPLY_TO_ADMIN");
        if (request == null || room == null
                || !(toAdmin ? RoomService.isAdmin(room, self) : request.toUser.userId.equals(self))) {
            callback.onError(TUICommonDefine.Error.REQUEST_ID_INVALID, "no such request");
            return;
        }
        RoomService.requests.remove(requestId);
        TUIRoomDefine.RequestCallback requestCallback = RoomService.requestCallbacks.remove(requestId);
        String opener = toAdmin ? request.fromUser.userId : self;
        RoomService.Member member = room.members.get(opener);
        if (agree && member != null) {
            boolean camera = request.requestAction.name().endsWith("CAMERA");
            if (camera) {
                member.camera = true;
            } else if (request.requestAction.name().endsWith("MICROPHONE")) {
                member.microphone = true;
            }
            participantsChanged(room, "REPLACE", member);
        }
        callback.onSuccess();
        if (agree) {
            requestCallback.onAccepted(requestId, self);
        } else {
            requestCallback.onRejected(requestId, self, message);
        }
        for (TUIRoomObserver observer : observers) {
            observer.onRequestProcessed(request, RoomService.userInfo(room, self));
        }
    }

    /** The user the engine is logged in as; the stand-in keeps it and accepts the login. */
    public static String loginUserId;

    public static void login(android.content.Context context, int sdkAppId, String userId, String userSig, TUIRoomDefine.ActionCallback callback) {
        // context, sdkAppId and userSig are neither checked nor used, so the callback always
        // succeeds; the engine signs in to the service with them and fails on an invalid
        // signature.
        sharedInstance().main.post(() -> {
            loginUserId = userId;
            callback.onSuccess();
        });
    }

    public static void logout(TUIRoomDefine.ActionCallback callback) {
        // No service is contacted; the engine signs the user out of the service.
        sharedInstance().main.post(() -> {
            loginUserId = null;
            callback.onSuccess();
        });
    }

    /** Keeps the last request (such as the language); no media features stand behind it. */
    public void callExperimentalAPI(String jsonStr, TUIRoomDefine.JsonAPIResponseCallback callback) {
        experimentalAPI = jsonStr;
        if (callback != null) callback.onResponse(0, "", "{}");
    }

    /** The views set for users' streams, and the streams played (user + type); no video runs here. */
    public final Map<String, com.tencent.cloud.tuikit.engine.common.TUIVideoView> remoteVideoViews = new HashMap<>();
    public final Set<String> playingStreams = new HashSet<>();

    public void setRemoteVideoView(String userId, TUIRoomDefine.VideoStreamType type, com.tencent.cloud.tuikit.engine.common.TUIVideoView view) {
        if (view == null) remoteVideoViews.remove(userId + "/" + type); else remoteVideoViews.put(userId + "/" + type, view);
    }

    /** Plays a stream of a user in this user's room: it fails if he is not there or his camera is off. */
    public void startPlayRemoteVideo(String userId, TUIRoomDefine.VideoStreamType type, TUIRoomDefine.PlayCallback callback) {
        // onLoading and onPlaying come one after the other before the method returns, while the
        // engine reports onPlaying only later, once the first frame has been shown.
        RoomService.Room room = RoomService.currentRoom(RoomService.loginUser());
        RoomService.Member member = room == null ? null : room.members.get(userId);
        if (member == null) {
            callback.onPlayError(userId, TUICommonDefine.Error.USER_NOT_EXIST, "user not in the room");
        } else if (type != TUIRoomDefine.VideoStreamType.SCREEN_STREAM && !member.camera) {
            callback.onPlayError(userId, TUICommonDefine.Error.FAILED, "the user's camera is off");
        } else {
            callback.onLoading(userId);
            playingStreams.add(userId + "/" + type);
            callback.onPlaying(userId);
        }
    }

    public void stopPlayRemoteVideo(String userId, TUIRoomDefine.VideoStreamType type) {
        playingStreams.remove(userId + "/" + type);
    }

    public void muteRemoteAudioStream(String userId, boolean isMute) {
        // Only the set changes; the engine stops playing that user's audio on this device.
        if (isMute) mutedRemoteAudio.add(userId); else mutedRemoteAudio.remove(userId);
    }

    public void takeSeat(int seatIndex, TUIRoomDefine.ActionCallback callback) {
        // The callback runs before the method returns, and notifySeats reaches only this engine's
        // observers; with the engine the answer comes after the service has taken the seat, and
        // every user in the room is told.
        LiveRoomService.Room room = current(callback);
        if (room == null || !seatExists(room, seatIndex, callback)) return;
        String self = LiveRoomService.self();
        LiveRoomService.Seat seat = room.seats.get(seatIndex);
        if (seatOf(room, self) >= 0) {
            callback.onError(TUICommonDefine.Error.ALREADY_IN_SEAT, "already on a seat");
        } else if (seat.locked) {
            callback.onError(TUICommonDefine.Error.SEAT_LOCKED, "seat " + seatIndex + " is locked");
        } else if (!seat.userId.isEmpty()) {
            callback.onError(TUICommonDefine.Error.SEAT_OCCUPIED, "seat " + seatIndex + " is taken");
        } else {
            seat.userId = self;
            callback.onSuccess();
            notifySeats(room);
        }
    }

    public void leaveSeat(TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = current(callback);
        if (room == null) return;
        if (!LiveRoomService.freeSeat(room, LiveRoomService.self())) {
            callback.onError(TUICommonDefine.Error.USER_NOT_IN_SEAT, "not on a seat");
            return;
        }
        callback.onSuccess();
        notifySeats(room);
    }

    public void lockSeatByAdmin(int seatIndex, boolean lock, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = admin(callback);
        if (room == null || !seatExists(room, seatIndex, callback)) return;
        room.seats.get(seatIndex).locked = lock;
        callback.onSuccess();
        notifySeats(room);
    }

    public void kickUserOffSeatByAdmin(String userId, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = admin(callback);
        if (room == null) return;
        int index = seatOf(room, userId);
        if (index < 0) {
            callback.onError(TUICommonDefine.Error.USER_NOT_IN_SEAT, userId + " is not on a seat");
            return;
        }
        LiveRoomService.freeSeat(room, userId);
        callback.onSuccess();
        TUIRoomDefine.UserInfo operator = LiveRoomService.userInfo(room, LiveRoomService.self());
        for (TUIRoomObserver observer : observers) observer.onKickedOffSeat(index, operator, "");
        notifySeats(room);
    }

    /** Asks the room's admins for a seat (any free one for a negative index); they answer by responseRemoteRequest. */
    public TUIRoomDefine.Request takeSeat(int seatIndex, int timeout, TUIRoomDefine.RequestCallback callback) {
        // timeout is not used, so no onTimeout ever comes for this request, unlike the engine,
        // which calls it when the time runs out unanswered.
        String self = LiveRoomService.self();
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        if (room == null) {
            callback.onError("", self, TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in a live");
            return null;
        }
        if (seatOf(room, self) >= 0) {
            callback.onError("", self, TUICommonDefine.Error.ALREADY_IN_SEAT, "already on a seat");
            return null;
        }
        return request(room, TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT, room.owner, seatIndex, callback);
    }

    /** Invites a user of the room onto a seat (admin); the user answers by responseRemoteRequest. */
    public TUIRoomDefine.Request takeUserOnSeatByAdmin(int seatIndex, String userId, int timeout,
            TUIRoomDefine.RequestCallback callback) {
        // timeout is not used here either, so the invited user's silence never ends the request
        // with onTimeout.
        String self = LiveRoomService.self();
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        if (room == null || !LiveRoomService.isAdmin(room, self) || !room.users.contains(userId)) {
            callback.onError("", userId, room == null ? TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM
                    : room.users.contains(userId) ? TUICommonDefine.Error.PERMISSION_DENIED
                    : TUICommonDefine.Error.USER_NOT_EXIST, "cannot invite " + userId);
            return null;
        }
        if (seatOf(room, userId) >= 0) {
            callback.onError("", userId, TUICommonDefine.Error.ALREADY_IN_SEAT, userId + " is on a seat");
            return null;
        }
        return request(room, TUIRoomDefine.RequestAction.REQUEST_REMOTE_USER_ON_SEAT, userId, seatIndex, callback);
    }

    private TUIRoomDefine.Request request(LiveRoomService.Room room, TUIRoomDefine.RequestAction action, String to,
            int seatIndex, TUIRoomDefine.RequestCallback callback) {
        TUIRoomDefine.Request request = new TUIRoomDefine.Request();
        request.requestId = room.roomId + "-request-" + (++liveRequestCount);
        request.requestAction = action;
        request.fromUser = LiveRoomService.userInfo(room, LiveRoomService.self());
        request.userId = to;
        request.seatIndex = seatIndex;
        request.timestamp = System.currentTimeMillis();
        liveRequests.put(request.requestId, request);
        liveRequestCallbacks.put(request.requestId, callback);
        for (TUIRoomObserver observer : observers) observer.onRequestReceived(request);
        return request;
    }

    /** The sender withdraws its request. */
    private void liveCancelRequest(String requestId, TUIRoomDefine.ActionCallback callback) {
        TUIRoomDefine.Request request = liveRequests.get(requestId);
        if (request == null || !request.fromUser.userId.equals(LiveRoomService.self())) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no request " + requestId + " of yours");
            return;
        }
        liveRequests.remove(requestId);
        TUIRoomDefine.RequestCallback requestCallback = liveRequestCallbacks.remove(requestId);
        callback.onSuccess();
        requestCallback.onCancelled(requestId, request.userId);
        for (TUIRoomObserver observer : observers) observer.onRequestCancelled(request, request.fromUser);
    }

    /**
     * Answers a request: a seat request by an admin, an invitation by its invitee. Agreeing seats the user who
     * asked or was invited, on the seat asked for or the first free one.
     */
    private void liveResponseRemoteRequest(String requestId, boolean agree, TUIRoomDefine.ActionCallback callback) {
        String self = LiveRoomService.self();
        TUIRoomDefine.Request request = liveRequests.get(requestId);
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        boolean seatRequest = request != null && request.requestAction == TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT;
        if (request == null || room == null || !requestId.startsWith(room.roomId + "-")
                || (seatRequest ? !LiveRoomService.isAdmin(room, self) : !request.userId.equals(self))) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no request " + requestId + " for you");
            return;
        }
        String seated = seatRequest ? request.fromUser.userId : request.userId;
        int index = request.seatIndex >= 0 ? request.seatIndex : freeSeat(room);
        if (agree && (index < 0 || index >= room.seats.size() || room.seats.get(index).locked
                || !room.seats.get(index).userId.isEmpty())) {
            callback.onError(TUICommonDefine.Error.SEAT_OCCUPIED, "no free seat for " + seated);
            return;
        }
        liveRequests.remove(requestId);
        TUIRoomDefine.RequestCallback requestCallback = liveRequestCallbacks.remove(requestId);
        if (agree && room.users.contains(seated)) room.seats.get(index).userId = seated;
        callback.onSuccess();
        if (agree) {
            requestCallback.onAccepted(requestId, self);
        } else {
            requestCallback.onRejected(requestId, self, "");
        }
        TUIRoomDefine.UserInfo operator = LiveRoomService.userInfo(room, self);
        for (TUIRoomObserver observer : observers) observer.onRequestProcessed(request, operator);
        if (agree) notifySeats(room);
    }

    private static int freeSeat(LiveRoomService.Room room) {
        for (int i = 0; i < room.seats.size(); i++) {
            if (room.seats.get(i).userId.isEmpty() && !room.seats.get(i).locked) return i;
        }
        return -1;
    }

    /** Moves a seated user (oneself, or anyone for an admin); policy 0 aborts on a taken seat, 1 replaces, 2 swaps. */
    public void moveUserToSeat(String userId, int seatIndex, int policy, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = current(callback);
        if (room == null || !seatExists(room, seatIndex, callback)) return;
        String self = LiveRoomService.self();
        int from = seatOf(room, userId);
        LiveRoomService.Seat target = room.seats.get(seatIndex);
        if (!userId.equals(self) && !LiveRoomService.isAdmin(room, self)) {
            callback.onError(TUICommonDefine.Error.PERMISSION_DENIED, "only an admin moves others");
        } else if (from < 0) {
            callback.onError(TUICommonDefine.Error.USER_NOT_IN_SEAT, userId + " is not on a seat");
        } else if (target.locked) {
            callback.onError(TUICommonDefine.Error.SEAT_LOCKED, "seat " + seatIndex + " is locked");
        } else if (!target.userId.isEmpty() && from != seatIndex && policy == 0) {
            callback.onError(TUICommonDefine.Error.SEAT_OCCUPIED, "seat " + seatIndex + " is taken");
        } else {
            LiveRoomService.Seat source = room.seats.get(from);
            room.seats.set(seatIndex, source);
            room.seats.set(from, target);
            source.locked = false;
            if (policy == 1 && from != seatIndex) LiveRoomService.freeSeat(room, target.userId);
            callback.onSuccess();
            notifySeats(room);
        }
    }

    /** Lets a seated user use the device again (admin); the user hears of it. */
    public void openRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device,
            TUIRoomDefine.ActionCallback callback) {
        controlDevice(userId, device, true, callback);
    }

    /** Turns a seated user's device off and locks it (admin); the user hears of it. */
    private void controlDevice(String userId, TUIRoomDefine.MediaDevice device, boolean open,
            TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = admin(callback);
        if (room == null) return;
        int index = seatOf(room, userId);
        if (index < 0) {
            callback.onError(TUICommonDefine.Error.USER_NOT_IN_SEAT, userId + " is not on a seat");
            return;
        }
        LiveRoomService.Seat seat = room.seats.get(index);
        if (device == TUIRoomDefine.MediaDevice.MICROPHONE) {
            seat.micLocked = !open;
            seat.micOn = seat.micOn && open;
        } else {
            seat.cameraLocked = !open;
            seat.cameraOn = seat.cameraOn && open;
        }
        callback.onSuccess();
        // onDeviceControlledByAdmin goes to this engine's own observers, the admin's, not to the
        // device of the user whose device changed.
        for (TUIRoomObserver observer : observers) observer.onDeviceControlledByAdmin(room.roomId, userId, device, open);
        notifySeats(room);
    }

    private void setLocalAudio(boolean on, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        String self = LiveRoomService.self();
        int index = room == null ? -1 : seatOf(room, self);
        if (index < 0) {
            if (callback != null) callback.onError(TUICommonDefine.Error.USER_NOT_IN_SEAT, "not on a seat");
            return;
        }
        LiveRoomService.Seat seat = room.seats.get(index);
        if (on && seat.micLocked) {
            callback.onError(TUICommonDefine.Error.PERMISSION_DENIED, "the microphone is locked by an admin");
            return;
        }
        seat.micOn = on;
        if (callback != null) callback.onSuccess();
        for (TUIRoomObserver observer : observers) {
            observer.onUserAudioStateChanged(self, on, TUIRoomDefine.ChangeReason.CHANGED_BY_SELF);
        }
        notifySeats(room);
    }

    public void getUserList(TUICommonDefine.ValueCallback<List<TUIRoomDefine.UserInfo>> callback) {
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        if (room == null) {
            callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in a live");
            return;
        }
        List<TUIRoomDefine.UserInfo> users = new ArrayList<>();
        for (String userId : room.users) users.add(LiveRoomService.userInfo(room, userId));
        callback.onSuccess(users);
    }

    /** The owner makes a user in the room an admin (MANAGER) or takes that back (GENERAL_USER). */
    private void liveChangeUserRole(String userId, TUIRoomDefine.Role role, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = current(callback);
        if (room == null) return;
        if (!room.owner.equals(LiveRoomService.self()) || role == TUIRoomDefine.Role.ROOM_OWNER) {
            callback.onError(TUICommonDefine.Error.PERMISSION_DENIED, "only the owner changes roles");
            return;
        }
        if (!room.users.contains(userId)) {
            callback.onError(TUICommonDefine.Error.USER_NOT_EXIST, userId + " is not in the live");
            return;
        }
        if (role == TUIRoomDefine.Role.MANAGER) room.admins.add(userId); else room.admins.remove(userId);
        callback.onSuccess();
        TUIRoomDefine.UserInfo user = LiveRoomService.userInfo(room, userId);
        for (TUIRoomObserver observer : observers) observer.onUserRoleChanged(room.roomId, user);
    }

    private void liveKickRemoteUserOutOfRoom(String userId, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = admin(callback);
        if (room == null) return;
        if (!room.users.contains(userId) || room.owner.equals(userId)) {
            callback.onError(room.owner.equals(userId) ? TUICommonDefine.Error.PERMISSION_DENIED
                    : TUICommonDefine.Error.USER_NOT_EXIST, "cannot kick " + userId);
            return;
        }
        LiveRoomService.leave(room, userId);
        callback.onSuccess();
    }

    private void liveDisableSendingMessageByAdmin(String userId, boolean isDisable, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = admin(callback);
        if (room == null) return;
        if (isDisable) room.messageDisabled.add(userId); else room.messageDisabled.remove(userId);
        callback.onSuccess();
        for (TUIRoomObserver observer : observers) {
            observer.onSendMessageForUserDisableChanged(room.roomId, userId, isDisable);
        }
    }

    public void sendTextMessage(String text, TUIRoomDefine.ActionCallback callback) {
        sendMessage("", text, callback);
    }

    public void sendCustomMessage(String businessId, String data, TUIRoomDefine.ActionCallback callback) {
        sendMessage(businessId, data, callback);
    }

    /** Everyone in the room gets the message, the sender too, unless the sender may not send. */
    private void sendMessage(String businessId, String text, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = current(callback);
        if (room == null) return;
        String self = LiveRoomService.self();
        if (room.messageDisabled.contains(self)
                || (room.info.isMessageDisableForAllUser && !LiveRoomService.isAdmin(room, self))) {
            callback.onError(TUICommonDefine.Error.SEND_MESSAGE_DISABLED, "sending messages is disabled");
            return;
        }
        room.messages++;
        TUIRoomDefine.UserInfo sender = LiveRoomService.userInfo(room, self);
        TUIRoomDefine.Message message = new TUIRoomDefine.Message();
        message.messageId = room.roomId + "-" + room.messages;
        message.message = text;
        message.businessId = businessId;
        message.timestamp = System.currentTimeMillis();
        message.userId = self;
        message.userName = sender.userName;
        message.avatarUrl = sender.avatarUrl;
        callback.onSuccess();
        for (TUIRoomObserver observer : observers) {
            if (businessId.isEmpty()) {
                observer.onReceiveTextMessage(room.roomId, message);
            } else {
                observer.onReceiveCustomMessage(room.roomId, message);
            }
        }
        LIVE_LIST_MANAGER.notifyStatistics(room);
    }

    public void getSeatList(TUICommonDefine.ValueCallback<List<TUIRoomDefine.SeatFullInfo>> callback) {
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        if (room == null) {
            callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in a live");
        } else {
            callback.onSuccess(seatList(room));
        }
    }

    void notifySeats(LiveRoomService.Room room) {
        List<TUIRoomDefine.SeatFullInfo> seats = seatList(room);
        for (TUIRoomObserver observer : observers) {
            // The seated and left lists are always empty here; the engine fills them with the
            // users who got on or left seats since the last change.
            observer.onSeatListChanged(room.roomId, seats, Collections.emptyList(), Collections.emptyList());
        }
    }

    private static List<TUIRoomDefine.SeatFullInfo> seatList(LiveRoomService.Room room) {
        List<TUIRoomDefine.SeatFullInfo> seats = new ArrayList<>();
        for (int i = 0; i < room.seats.size(); i++) {
            LiveRoomService.Seat seat = room.seats.get(i);
            TUIRoomDefine.SeatFullInfo info = new TUIRoomDefine.SeatFullInfo();
            info.roomId = room.roomId;
            info.seatIndex = i;
            info.isSeatLocked = seat.locked;
            info.userId = seat.userId;
            if (!seat.userId.isEmpty()) {
                TUIRoomDefine.UserInfo user = LiveRoomService.userInfo(room, seat.userId);
                info.userName = user.userName;
                info.avatarUrl = user.avatarUrl;
            }
            info.userMicrophoneOn = seat.micOn;
            info.userCameraOn = seat.cameraOn;
            info.isMicrophoneLocked = seat.micLocked;
            info.isCameraLocked = seat.cameraLocked;
            seats.add(info);
        }
        return seats;
    }

    private static LiveRoomService.Room current(TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        if (room == null) callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in a live");
        return room;
    }

    private static LiveRoomService.Room admin(TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = current(callback);
        if (room != null && !LiveRoomService.isAdmin(room, LiveRoomService.self())) {
            callback.onError(TUICommonDefine.Error.PERMISSION_DENIED, "only the owner or an admin may do this");
            return null;
        }
        return room;
    }

    private static boolean seatExists(LiveRoomService.Room room, int seatIndex, TUIRoomDefine.ActionCallback callback) {
        if (seatIndex < 0 || seatIndex >= room.seats.size()) {
            callback.onError(TUICommonDefine.Error.SEAT_INDEX_NOT_EXIST, "no seat " + seatIndex);
            return false;
        }
        return true;
    }

    /** Whether the logged-in user is in a live: the calls a room and a live share act on it then. */
    private static boolean inLive() {
        return LiveRoomService.currentRoom() != null;
    }

    private static int seatOf(LiveRoomService.Room room, String userId) {
        for (int i = 0; i < room.seats.size(); i++) {
            if (room.seats.get(i).userId.equals(userId)) return i;
        }
        return -1;
    }
}
