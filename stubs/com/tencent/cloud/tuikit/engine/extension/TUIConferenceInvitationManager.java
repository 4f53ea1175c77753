// Stand-in: the room engine's call-to-room extension, over the invitations that RoomService keeps per room.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.RoomService;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every call works on the invitation map of RoomService's in-memory room, keyed by invitee with an
 * {inviter, status name} record, and runs synchronously. The callback is answered first, and this
 * manager's observers are then notified on the same thread. Nothing is sent to other devices here,
 * whereas the SDK delivers onReceiveInvitation to the invitee's own client.
 */
public class TUIConferenceInvitationManager {
    public enum InvitationStatus {
        NONE, PENDING, TIMEOUT, REJECTED
    }

    public enum RejectedReason {
        REJECT_TO_ENTER, IN_OTHER_CONFERENCE
    }

    public enum InvitationCode {
        SUCCESS, ALREADY_IN_INVITATION_LIST, ALREADY_IN_CONFERENCE
    }

    public static class Invitation {
        public TUIRoomDefine.UserInfo inviter = new TUIRoomDefine.UserInfo();
        public TUIRoomDefine.UserInfo invitee = new TUIRoomDefine.UserInfo();
        public InvitationStatus status = InvitationStatus.NONE;
    }

    public static class InvitationListResult {
        public String cursor = "";
        public List<Invitation> invitationList = new ArrayList<>();
    }

    public interface InviteUsersCallback {
        void onSuccess(Map<String, InvitationCode> invitationResultMap);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetInvitationListCallback {
        void onSuccess(InvitationListResult result);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract static class Observer {
        public void onReceiveInvitation(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation, String extensionInfo) {
        }

        public void onInvitationHandledByOtherDevice(TUIRoomDefine.RoomInfo roomInfo, boolean accepted) {
        }

        public void onInvitationCancelled(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        }

        public void onInvitationAccepted(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        }

        public void onInvitationRejected(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation, RejectedReason reason) {
        }

        public void onInvitationTimeout(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        }

        public void onInvitationRevokedByAdmin(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation, TUIRoomDefine.UserInfo admin) {
        }

        public void onInvitationAdded(String roomId, Invitation invitation) {
        }

        public void onInvitationRemoved(String roomId, Invitation invitation) {
        }

        public void onInvitationStatusChanged(String roomId, Invitation invitation) {
        }
    }

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    private static TUIRoomDefine.RoomInfo roomInfo(RoomService.Room room) {
        TUIRoomDefine.RoomInfo info = new TUIRoomDefine.RoomInfo();
        info.roomId = room.roomId;
        info.name = room.name;
        info.ownerId = room.ownerId;
        info.createTime = room.createTime;
        return info;
    }

    private static Invitation invitation(RoomService.Room room, String invitee) {
        String[] record = room.invitations.get(invitee);
        Invitation invitation = new Invitation();
        invitation.invitee = RoomService.userInfo(room, invitee);
        invitation.inviter = RoomService.userInfo(room, record[0]);
        invitation.status = InvitationStatus.valueOf(record[1]);
        return invitation;
    }

    private static RoomService.Room room(String roomId, TUIRoomDefine.ActionCallback callback) {
        RoomService.Room room = RoomService.rooms.get(roomId);
        if (room == null || !room.running) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "room not exist");
        }
        return room == null || !room.running ? null : room;
    }

    /**
     * The timeout argument is ignored in this stub, so an invitation stays PENDING until it is
     * cancelled, accepted or rejected, and nothing here ever calls onInvitationTimeout. The SDK
     * instead reports an invitation that is left unanswered past its timeout.
     */
    public void inviteUsers(String roomId, List<String> userIdList, int timeout, String extensionInfo, InviteUsersCallback callback) {
        String self = RoomService.loginUser();
        RoomService.Room room = RoomService.rooms.get(roomId);
        if (room == null || !room.running || !room.members.containsKey(self)) {
            callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in room");
            return;
        }
        Map<String, InvitationCode> result = new LinkedHashMap<>();
        List<String> invited = new ArrayList<>();
        for (String userId : userIdList) {
            String[] record = room.invitations.get(userId);
            if (room.members.containsKey(userId)) {
                result.put(userId, InvitationCode.ALREADY_IN_CONFERENCE);
            } else if (record != null && record[1].equals("PENDING")) {
                result.put(userId, InvitationCode.ALREADY_IN_INVITATION_LIST);
            } else {
                room.invitations.put(userId, new String[]{self, "PENDING"});
                result.put(userId, InvitationCode.SUCCESS);
                invited.add(userId);
            }
        }
        callback.onSuccess(result);
        for (String userId : invited) {
            Invitation invitation = invitation(room, userId);
            for (Observer observer : observers) {
                observer.onInvitationAdded(roomId, invitation);
                observer.onReceiveInvitation(roomInfo(room), invitation, extensionInfo == null ? "" : extensionInfo);
            }
        }
    }

    public void cancelInvitation(String roomId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        RoomService.Room room = room(roomId, callback);
        if (room == null) {
            return;
        }
        List<Invitation> cancelled = new ArrayList<>();
        for (String userId : userIdList) {
            if (room.invitations.containsKey(userId)) {
                cancelled.add(invitation(room, userId));
                room.invitations.remove(userId);
            }
        }
        callback.onSuccess();
        for (Invitation invitation : cancelled) {
            for (Observer observer : observers) {
                observer.onInvitationRemoved(roomId, invitation);
                observer.onInvitationCancelled(roomInfo(room), invitation);
            }
        }
    }

    /** The pending invitation of the logged-in user to the room, else the callback's error and null. */
    private static Invitation pending(RoomService.Room room, TUIRoomDefine.ActionCallback callback) {
        String[] record = room.invitations.get(RoomService.loginUser());
        if (record == null || !record[1].equals("PENDING")) {
            callback.onError(TUICommonDefine.Error.FAILED, "no pending invitation");
            return null;
        }
        return invitation(room, RoomService.loginUser());
    }

    public void accept(String roomId, TUIRoomDefine.ActionCallback callback) {
        RoomService.Room room = room(roomId, callback);
        Invitation invitation = room == null ? null : pending(room, callback);
        if (invitation == null) {
            return;
        }
        room.invitations.remove(RoomService.loginUser());
        callback.onSuccess();
        for (Observer observer : observers) {
            observer.onInvitationAccepted(roomInfo(room), invitation);
            observer.onInvitationRemoved(roomId, invitation);
        }
    }

    public void reject(String roomId, RejectedReason reason, TUIRoomDefine.ActionCallback callback) {
        RoomService.Room room = room(roomId, callback);
        Invitation invitation = room == null ? null : pending(room, callback);
        if (invitation == null) {
            return;
        }
        room.invitations.get(RoomService.loginUser())[1] = "REJECTED";
        invitation.status = InvitationStatus.REJECTED;
        callback.onSuccess();
        for (Observer observer : observers) {
            observer.onInvitationRejected(roomInfo(room), invitation, reason);
            observer.onInvitationStatusChanged(roomId, invitation);
        }
    }

    public void getInvitationList(String roomId, String cursor, int count, GetInvitationListCallback callback) {
        RoomService.Room room = RoomService.rooms.get(roomId);
        if (room == null) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "room not exist");
            return;
        }
        List<String> all = new ArrayList<>(room.invitations.keySet());
        // The cursor here is the decimal index of the next record in the map's key order, and ""
        // means there are no more records.
        int from = cursor == null || cursor.isEmpty() ? 0 : Math.min(Integer.parseInt(cursor), all.size());
        int to = Math.min(from + count, all.size());
        InvitationListResult result = new InvitationListResult();
        for (String userId : all.subList(from, to)) {
            result.invitationList.add(invitation(room, userId));
        }
        result.cursor = to < all.size() ? String.valueOf(to) : "";
        callback.onSuccess(result);
    }
}
