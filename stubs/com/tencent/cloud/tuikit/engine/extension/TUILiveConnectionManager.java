// Stand-in for the room engine's host connection (co-host) extension: a live's owner asks another live's owner to
// connect; connected lives form one group, kept here in memory, and every observer hears each request and change.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.LiveRoomService;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TUILiveConnectionManager {
    public static class ConnectionUser {
        public String roomId = "";
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
        public long joinConnectionTime;
    }

    public abstract static class Observer {
        public void onConnectionUserListChanged(String roomId, List<ConnectionUser> connectedList,
                List<ConnectionUser> joinedList, List<ConnectionUser> leavedList) {
        }

        public void onConnectionRequestReceived(ConnectionUser inviter, ConnectionUser invitee, String extensionInfo) {
        }

        public void onConnectionRequestCancelled(ConnectionUser inviter, ConnectionUser invitee) {
        }

        public void onConnectionRequestAccept(ConnectionUser inviter, ConnectionUser invitee) {
        }

        public void onConnectionRequestReject(ConnectionUser inviter, ConnectionUser invitee) {
        }
    }

    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();
    /** Pending requests: the asked room -> the asking room -> when. */
    private final Map<String, Map<String, Long>> requests = new HashMap<>();
    /** Each connected room's group (shared by the rooms of the group). */
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, Long> joinTimes = new HashMap<>();

    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /** The owner of the current live asks the owner of roomId to connect. */
    public synchronized void requestConnection(String roomId, int timeout, String extensionInfo,
            TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = ownRoom(callback);
        if (room == null) return;
        LiveRoomService.Room other = LiveRoomService.room(roomId);
        if (other == null || other == room) {
            callback.onError(other == null ? TUICommonDefine.Error.ROOM_ID_NOT_EXIST
                    : TUICommonDefine.Error.INVALID_PARAMETER, "cannot connect to " + roomId);
        } else if (group(room.roomId).contains(roomId)) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, roomId + " is already connected");
        } else {
            requests.computeIfAbsent(roomId, key -> new HashMap<>()).put(room.roomId, System.currentTimeMillis());
            // onSuccess runs here, on the calling thread and before requestConnection returns,
            // unlike the engine, whose callback can only come once its service has taken the
            // request.
            callback.onSuccess();
            ConnectionUser inviter = user(room);
            ConnectionUser invitee = user(other);
            for (Observer observer : observers) observer.onConnectionRequestReceived(inviter, invitee, extensionInfo);
        }
    }

    public synchronized void cancelConnectionRequest(String roomId, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = ownRoom(callback);
        if (room == null || !pending(roomId, room.roomId, callback)) return;
        requests.get(roomId).remove(room.roomId);
        callback.onSuccess();
        ConnectionUser inviter = user(room);
        ConnectionUser invitee = user(LiveRoomService.room(roomId));
        for (Observer observer : observers) observer.onConnectionRequestCancelled(inviter, invitee);
    }

    /** Accepting joins the asking live's group and this live's into one. */
    public synchronized void accept(String roomId, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = ownRoom(callback);
        if (room == null || !pending(room.roomId, roomId, callback)) return;
        requests.get(room.roomId).remove(roomId);
        LiveRoomService.Room inviterRoom = LiveRoomService.room(roomId);
        if (inviterRoom == null) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_NOT_EXIST, roomId + " has ended");
            return;
        }
        Set<String> group = new LinkedHashSet<>(group(roomId));
        List<ConnectionUser> joined = new ArrayList<>();
        for (String id : group(room.roomId)) {
            if (group.add(id)) joined.add(user(LiveRoomService.room(id)));
        }
        if (group(roomId).size() == 1) joined.add(0, user(inviterRoom));
        for (String id : group) {
            groups.put(id, group);
            joinTimes.putIfAbsent(id, System.currentTimeMillis());
        }
        callback.onSuccess();
        ConnectionUser inviter = user(inviterRoom);
        ConnectionUser invitee = user(room);
        for (Observer observer : observers) observer.onConnectionRequestAccept(inviter, invitee);
        changed(group, joined, Collections.emptyList());
    }

    public synchronized void reject(String roomId, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = ownRoom(callback);
        if (room == null || !pending(room.roomId, roomId, callback)) return;
        requests.get(room.roomId).remove(roomId);
        callback.onSuccess();
        ConnectionUser inviter = user(LiveRoomService.room(roomId));
        ConnectionUser invitee = user(room);
        for (Observer observer : observers) observer.onConnectionRequestReject(inviter, invitee);
    }

    /** The current live leaves its group; a group of one is no connection. */
    public synchronized void disconnect(TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = ownRoom(callback);
        if (room == null) return;
        Set<String> group = group(room.roomId);
        if (group.size() < 2) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "not connected");
            return;
        }
        callback.onSuccess();
        leave(room.roomId);
    }

    /** Drops a live from its group, as when it ends. */
    public synchronized void leave(String roomId) {
        Set<String> group = groups.remove(roomId);
        joinTimes.remove(roomId);
        requests.remove(roomId);
        if (group == null) return;
        group.remove(roomId);
        List<ConnectionUser> left = new ArrayList<>();
        LiveRoomService.Room room = LiveRoomService.room(roomId);
        if (room != null) left.add(user(room));
        if (group.size() == 1) {
            String last = group.iterator().next();
            groups.remove(last);
            joinTimes.remove(last);
        }
        changed(group, Collections.emptyList(), left);
        if (room != null) changed(Collections.singleton(roomId), Collections.emptyList(), left);
    }

    public synchronized List<ConnectionUser> connectedUsers(String roomId) {
        List<ConnectionUser> users = new ArrayList<>();
        Set<String> group = group(roomId);
        if (group.size() > 1) {
            for (String id : group) users.add(user(LiveRoomService.room(id)));
        }
        return users;
    }

    private void changed(Set<String> rooms, List<ConnectionUser> joined, List<ConnectionUser> left) {
        for (String id : new ArrayList<>(rooms)) {
            List<ConnectionUser> connected = connectedUsers(id);
            for (Observer observer : observers) observer.onConnectionUserListChanged(id, connected, joined, left);
        }
    }

    private Set<String> group(String roomId) {
        Set<String> group = groups.get(roomId);
        return group != null ? group : Collections.singleton(roomId);
    }

    private ConnectionUser user(LiveRoomService.Room room) {
        ConnectionUser user = new ConnectionUser();
        if (room == null) return user;
        TUIRoomDefine.UserInfo owner = LiveRoomService.userInfo(room, room.owner);
        user.roomId = room.roomId;
        user.userId = owner.userId;
        user.userName = owner.userName;
        user.avatarUrl = owner.avatarUrl;
        Long time = joinTimes.get(room.roomId);
        user.joinConnectionTime = time == null ? 0 : time;
        return user;
    }

    private boolean pending(String asked, String asking, TUIRoomDefine.ActionCallback callback) {
        Map<String, Long> pending = requests.get(asked);
        if (pending == null || !pending.containsKey(asking)) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no request from " + asking + " to " + asked);
            return false;
        }
        return true;
    }

    private static LiveRoomService.Room ownRoom(TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        if (room == null || !room.owner.equals(LiveRoomService.self())) {
            callback.onError(room == null ? TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM
                    : TUICommonDefine.Error.PERMISSION_DENIED, "only a live's owner connects lives");
            return null;
        }
        return room;
    }
}
