// Stand-in for the live room service behind the room engine: rooms, their users, roles, seats, metadata and
// counts (likes, gifts, messages) kept in memory, shared by every user of this process; the user is IM's.
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveRoomService {
    public static final class Seat {
        public String userId = "";
        public boolean locked;
        public boolean micOn;
        public boolean cameraOn;
        public boolean micLocked;
        public boolean cameraLocked;
    }

    public static final class Room {
        public final String roomId;
        public final String owner;
        public final TUILiveListManager.LiveInfo info;
        public final Set<String> admins = new LinkedHashSet<>();
        public final Set<String> users = new LinkedHashSet<>();
        public final Set<String> viewers = new LinkedHashSet<>();
        public final Set<String> messageDisabled = new LinkedHashSet<>();
        public final Map<String, String> metadata = new LinkedHashMap<>();
        public final Set<String> giftSenders = new LinkedHashSet<>();
        public final List<Seat> seats = new ArrayList<>();
        public boolean started;
        public long startTime;
        public long likes;
        public int gifts;
        public long giftCoins;
        public int messages;

        Room(String roomId, String owner, TUILiveListManager.LiveInfo info) {
            this.roomId = roomId;
            this.owner = owner;
            this.info = info;
        }
    }

    /**
     * Rooms by id, in creation order.
     */
    private static final Map<String, Room> ROOMS = new LinkedHashMap<>();
    /**
     * Each user id to the id of the one room they are in; enter moves a user out of any other room
     * first.
     */
    private static final Map<String, String> CURRENT = new HashMap<>();

    private LiveRoomService() {
    }

    public static synchronized String self() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    public static synchronized Room room(String roomId) {
        return roomId == null ? null : ROOMS.get(roomId);
    }

    public static synchronized List<Room> rooms() {
        return new ArrayList<>(ROOMS.values());
    }

    /** The room the logged-in user is in, or null. */
    public static synchronized Room currentRoom() {
        String self = self();
        return self == null ? null : room(CURRENT.get(self));
    }

    /**
     * The given info is copied: a null or empty name becomes the room id, a seat count below 1
     * becomes 1, and the owner enters and then takes seat 0.
     */
    public static synchronized Room create(TUILiveListManager.LiveInfo given, String owner) {
        TUILiveListManager.LiveInfo info = new TUILiveListManager.LiveInfo();
        info.roomId = given.roomId;
        info.name = given.name == null || given.name.isEmpty() ? given.roomId : given.name;
        info.notice = given.notice;
        info.isMessageDisableForAllUser = given.isMessageDisableForAllUser;
        info.isPublicVisible = given.isPublicVisible;
        info.maxSeatCount = given.maxSeatCount > 0 ? given.maxSeatCount : 1;
        info.coverUrl = given.coverUrl;
        info.backgroundUrl = given.backgroundUrl;
        info.categoryList = new ArrayList<>(given.categoryList);
        info.activityStatus = given.activityStatus;
        info.ownerId = owner;
        info.createTime = System.currentTimeMillis();
        Room room = new Room(given.roomId, owner, info);
        for (int i = 0; i < info.maxSeatCount; i++) room.seats.add(new Seat());
        ROOMS.put(room.roomId, room);
        enter(room, owner);
        room.seats.get(0).userId = owner;
        return room;
    }

    /** The user enters the room (leaving any other one first); the others hear of it. */
    public static synchronized void enter(Room room, String userId) {
        Room previous = room(CURRENT.get(userId));
        // Entering the room one is already in changes nothing and fires no events.
        if (previous == room && room.users.contains(userId)) return;
        if (previous != null) leave(previous, userId);
        CURRENT.put(userId, room.roomId);
        room.users.add(userId);
        // viewers only grows, since leave drops a user from users but not from viewers, so
        // viewCount and totalViewers count every non-owner who ever entered.
        if (!userId.equals(room.owner)) room.viewers.add(userId);
        TUIRoomDefine.UserInfo user = userInfo(room, userId);
        for (TUIRoomObserver observer : TUIRoomEngine.sharedInstance().observers) {
            observer.onRemoteUserEnterRoom(room.roomId, user);
        }
        TUIRoomEngine.liveListManager().notifyStatistics(room);
    }

    /** The user leaves the room and any seat; the others hear of it. */
    public static synchronized void leave(Room room, String userId) {
        CURRENT.remove(userId);
        room.users.remove(userId);
        boolean seated = freeSeat(room, userId);
        TUIRoomDefine.UserInfo user = userInfo(room, userId);
        for (TUIRoomObserver observer : TUIRoomEngine.sharedInstance().observers) {
            observer.onRemoteUserLeaveRoom(room.roomId, user);
        }
        if (seated) TUIRoomEngine.sharedInstance().notifySeats(room);
    }

    /**
     * Clears the first seat held by the user, turning its mic and camera off; the result tells
     * leave whether seat observers need a notice.
     */
    static boolean freeSeat(Room room, String userId) {
        for (Seat seat : room.seats) {
            if (seat.userId.equals(userId)) {
                seat.userId = "";
                seat.micOn = false;
                seat.cameraOn = false;
                return true;
            }
        }
        return false;
    }

    /** The room ends: everyone is out of it, and the observers hear of its dismissal. */
    public static synchronized void dismiss(Room room) {
        ((TUILiveConnectionManager) TUIRoomEngine.sharedInstance()
                .getExtension(com.tencent.cloud.tuikit.engine.common.TUICommonDefine.ExtensionType.LIVE_CONNECTION_MANAGER))
                .leave(room.roomId);
        ROOMS.remove(room.roomId);
        // No leave events fire here; users lose their current room and only onRoomDismissed is
        // sent.
        for (String userId : room.users) CURRENT.remove(userId);
        room.users.clear();
        for (TUIRoomObserver observer : TUIRoomEngine.sharedInstance().observers) {
            observer.onRoomDismissed(room.roomId);
        }
    }

    public static synchronized boolean isAdmin(Room room, String userId) {
        return room.owner.equals(userId) || room.admins.contains(userId);
    }

    public static synchronized TUIRoomDefine.UserInfo userInfo(Room room, String userId) {
        TUIRoomDefine.UserInfo user = new TUIRoomDefine.UserInfo();
        user.userId = userId;
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(userId),
                new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMUserFullInfo> infos) {
                        if (!infos.isEmpty()) {
                            user.userName = infos.get(0).getNickName() == null ? "" : infos.get(0).getNickName();
                            user.avatarUrl = infos.get(0).getFaceUrl() == null ? "" : infos.get(0).getFaceUrl();
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        user.userRole = room == null ? TUIRoomDefine.Role.GENERAL_USER
                : room.owner.equals(userId) ? TUIRoomDefine.Role.ROOM_OWNER
                : room.admins.contains(userId) ? TUIRoomDefine.Role.MANAGER : TUIRoomDefine.Role.GENERAL_USER;
        return user;
    }

    public static synchronized TUILiveListManager.LiveInfo liveInfo(Room room) {
        TUILiveListManager.LiveInfo info = room.info;
        TUILiveListManager.LiveInfo copy = new TUILiveListManager.LiveInfo();
        copy.roomId = info.roomId;
        copy.name = info.name;
        copy.notice = info.notice;
        copy.isMessageDisableForAllUser = info.isMessageDisableForAllUser;
        copy.isPublicVisible = info.isPublicVisible;
        copy.maxSeatCount = info.maxSeatCount;
        copy.coverUrl = info.coverUrl;
        copy.backgroundUrl = info.backgroundUrl;
        copy.categoryList = new ArrayList<>(info.categoryList);
        copy.activityStatus = info.activityStatus;
        copy.ownerId = room.owner;
        TUIRoomDefine.UserInfo owner = userInfo(room, room.owner);
        copy.ownerName = owner.userName;
        copy.ownerAvatarUrl = owner.avatarUrl;
        copy.createTime = info.createTime;
        copy.viewCount = room.viewers.size();
        copy.isStarted = room.started;
        return copy;
    }

    public static synchronized TUILiveListManager.LiveStatistics statistics(Room room) {
        TUILiveListManager.LiveStatistics statistics = new TUILiveListManager.LiveStatistics();
        statistics.roomId = room.roomId;
        statistics.duration = room.started ? System.currentTimeMillis() - room.startTime : 0;
        statistics.totalViewers = room.viewers.size();
        statistics.totalGiftsSent = room.gifts;
        statistics.totalGiftCoins = room.giftCoins;
        statistics.totalUniqueGiftSenders = room.giftSenders.size();
        statistics.totalLikesReceived = room.likes;
        statistics.totalMessageCount = room.messages;
        return statistics;
    }
}
