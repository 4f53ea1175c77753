// Stand-in for the room engine SDK (no media): the live room's seats, devices, users, roles and messages,
// kept by LiveRoomService for the IM-logged-in user, with the room observers called back as the engine would.
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TUIRoomEngine {
    private static final TUIRoomEngine INSTANCE = new TUIRoomEngine();
    private static final TUILiveListManager LIVE_LIST_MANAGER = new TUILiveListManager();
    private static final TUILiveGiftManager LIVE_GIFT_MANAGER = new TUILiveGiftManager();
    private static final TUILiveConnectionManager LIVE_CONNECTION_MANAGER = new TUILiveConnectionManager();
    private static final TUILiveBattleManager LIVE_BATTLE_MANAGER = new TUILiveBattleManager();

    final CopyOnWriteArrayList<TUIRoomObserver> observers = new CopyOnWriteArrayList<>();
    /** Requests not yet answered, by ID, with the sender's callback. */
    private final Map<String, TUIRoomDefine.Request> requests = new LinkedHashMap<>();
    private final Map<String, TUIRoomDefine.RequestCallback> requestCallbacks = new HashMap<>();
    private int requestCount;
    private String experimentalAPI = "";
    /** Users whose audio this user muted (no media plays here). */
    private final java.util.Set<String> mutedRemoteAudio = new java.util.HashSet<>();

    public static TUIRoomEngine sharedInstance() {
        return INSTANCE;
    }

    public static TUILiveListManager liveListManager() {
        return LIVE_LIST_MANAGER;
    }

    public TUILiveBattleManager getLiveBattleManager() {
        return LIVE_BATTLE_MANAGER;
    }

    public Object getExtension(TUICommonDefine.ExtensionType type) {
        return type == TUICommonDefine.ExtensionType.LIVE_LIST_MANAGER ? LIVE_LIST_MANAGER
                : type == TUICommonDefine.ExtensionType.LIVE_CONNECTION_MANAGER ? LIVE_CONNECTION_MANAGER : LIVE_GIFT_MANAGER;
    }

    public void addObserver(TUIRoomObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(TUIRoomObserver observer) {
        observers.remove(observer);
    }

    /** Keeps the last request (such as the language); no media features stand behind it. */
    public void callExperimentalAPI(String jsonStr, TUIRoomDefine.JsonAPIResponseCallback callback) {
        experimentalAPI = jsonStr;
        if (callback != null) callback.onResponse("{}");
    }

    public void muteRemoteAudioStream(String userId, boolean isMute) {
        if (isMute) mutedRemoteAudio.add(userId); else mutedRemoteAudio.remove(userId);
    }

    public void takeSeat(int seatIndex, TUIRoomDefine.ActionCallback callback) {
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
        return request(room, TUIRoomDefine.RequestAction.REQUEST_REMOTE_USER_ONSTAGE, userId, seatIndex, callback);
    }

    private TUIRoomDefine.Request request(LiveRoomService.Room room, TUIRoomDefine.RequestAction action, String to,
            int seatIndex, TUIRoomDefine.RequestCallback callback) {
        TUIRoomDefine.Request request = new TUIRoomDefine.Request();
        request.requestId = room.roomId + "-request-" + (++requestCount);
        request.requestAction = action;
        request.fromUser = LiveRoomService.userInfo(room, LiveRoomService.self());
        request.userId = to;
        request.seatIndex = seatIndex;
        request.timestamp = System.currentTimeMillis();
        requests.put(request.requestId, request);
        requestCallbacks.put(request.requestId, callback);
        for (TUIRoomObserver observer : observers) observer.onRequestReceived(request);
        return request;
    }

    /** The sender withdraws its request. */
    public void cancelRequest(String requestId, TUIRoomDefine.ActionCallback callback) {
        TUIRoomDefine.Request request = requests.get(requestId);
        if (request == null || !request.fromUser.userId.equals(LiveRoomService.self())) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no request " + requestId + " of yours");
            return;
        }
        requests.remove(requestId);
        TUIRoomDefine.RequestCallback requestCallback = requestCallbacks.remove(requestId);
        callback.onSuccess();
        requestCallback.onCancelled(requestId, request.userId);
        for (TUIRoomObserver observer : observers) observer.onRequestCancelled(request, request.fromUser);
    }

    /**
     * Answers a request: a seat request by an admin, an invitation by its invitee. Agreeing seats the user who
     * asked or was invited, on the seat asked for or the first free one.
     */
    public void responseRemoteRequest(String requestId, boolean agree, TUIRoomDefine.ActionCallback callback) {
        String self = LiveRoomService.self();
        TUIRoomDefine.Request request = requests.get(requestId);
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
        requests.remove(requestId);
        TUIRoomDefine.RequestCallback requestCallback = requestCallbacks.remove(requestId);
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
    public void closeRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device,
            TUIRoomDefine.ActionCallback callback) {
        controlDevice(userId, device, false, callback);
    }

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
        for (TUIRoomObserver observer : observers) observer.onDeviceControlledByAdmin(room.roomId, userId, device, open);
        notifySeats(room);
    }

    public void muteLocalAudio() {
        setLocalAudio(false, null);
    }

    public void unmuteLocalAudio(TUIRoomDefine.ActionCallback callback) {
        setLocalAudio(true, callback);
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
    public void changeUserRole(String userId, TUIRoomDefine.Role role, TUIRoomDefine.ActionCallback callback) {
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

    public void kickRemoteUserOutOfRoom(String userId, TUIRoomDefine.ActionCallback callback) {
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

    public void disableSendingMessageByAdmin(String userId, boolean isDisable, TUIRoomDefine.ActionCallback callback) {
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

    private static int seatOf(LiveRoomService.Room room, String userId) {
        for (int i = 0; i < room.seats.size(); i++) {
            if (room.seats.get(i).userId.equals(userId)) return i;
        }
        return -1;
    }
}
