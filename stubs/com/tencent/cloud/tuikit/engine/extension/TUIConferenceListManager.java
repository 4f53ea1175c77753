// Stand-in: the room engine's scheduled-conference extension, over the rooms that RoomService keeps.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.RoomService;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scheduled conferences are RoomService rooms with the scheduled flag set, and info() snapshots
 * one into a ConferenceInfo whose status is RUNNING or NOT_STARTED, taken only from room.running.
 * Each call answers the callback synchronously and then notifies this manager's observers on the
 * same thread. The pages returned by the fetch calls are cursors of the next index.
 */
public class TUIConferenceListManager {
    public enum ConferenceStatus {
        NONE, NOT_STARTED, RUNNING
    }

    public enum ConferenceCancelReason {
        CANCELLED_BY_ADMIN, REMOVED_FROM_ATTENDEES
    }

    public enum ConferenceModifyFlag {
        ROOM_NAME, SCHEDULE_START_TIME, SCHEDULE_END_TIME
    }

    public static class ConferenceInfo {
        public TUIRoomDefine.RoomInfo basicRoomInfo = new TUIRoomDefine.RoomInfo();
        public List<String> scheduleAttendees = new ArrayList<>();
        public long scheduleStartTime;
        public long scheduleEndTime;
        public int reminderSecondsBeforeStart;
        public ConferenceStatus status = ConferenceStatus.NONE;
    }

    public static class ScheduledConferenceListResult {
        public String cursor = "";
        public List<ConferenceInfo> scheduledConferenceList = new ArrayList<>();
    }

    public static class ScheduledAttendeesResult {
        public String cursor = "";
        public int totalAttendeeCount;
        public List<TUIRoomDefine.UserInfo> scheduleAttendees = new ArrayList<>();
    }

    public interface FetchScheduledConferenceListCallback {
        void onSuccess(ScheduledConferenceListResult result);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface FetchScheduledAttendeesCallback {
        void onSuccess(ScheduledAttendeesResult result);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract static class Observer {
        public void onConferenceScheduled(ConferenceInfo conferenceInfo) {
        }

        public void onConferenceWillStart(ConferenceInfo conferenceInfo) {
        }

        public void onConferenceDidCancelled(ConferenceInfo conferenceInfo, ConferenceCancelReason reason,
                                             TUIRoomDefine.UserInfo operateUser) {
        }

        public void onConferenceInfoChanged(ConferenceInfo conferenceInfo, List<ConferenceModifyFlag> modifyFlagList) {
        }

        public void onScheduleAttendeesUpdated(ConferenceInfo conferenceInfo, List<TUIRoomDefine.UserInfo> leftUsers,
                                               List<TUIRoomDefine.UserInfo> joinedUsers) {
        }

        public void onConferenceStatusUpdated(ConferenceInfo conferenceInfo, ConferenceStatus status) {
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

    private static ConferenceInfo info(RoomService.Room room) {
        ConferenceInfo info = new ConferenceInfo();
        info.basicRoomInfo.roomId = room.roomId;
        info.basicRoomInfo.name = room.name;
        info.basicRoomInfo.ownerId = room.ownerId;
        info.basicRoomInfo.createTime = room.createTime;
        info.scheduleAttendees = new ArrayList<>(room.attendees);
        info.scheduleStartTime = room.scheduleStartTime;
        info.scheduleEndTime = room.scheduleEndTime;
        info.status = room.running ? ConferenceStatus.RUNNING : ConferenceStatus.NOT_STARTED;
        return info;
    }

    /** The scheduled room when the logged-in user owns it, else the callback's error and null. */
    private static RoomService.Room ownedRoom(String roomId, TUIRoomDefine.ActionCallback callback) {
        RoomService.Room room = RoomService.rooms.get(roomId);
        if (room == null || !room.scheduled) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "no such scheduled room");
            return null;
        }
        if (!room.ownerId.equals(RoomService.loginUser())) {
            callback.onError(TUICommonDefine.Error.USER_NEED_OWNER_PERMISSION, "only the owner changes the schedule");
            return null;
        }
        return room;
    }

    private static List<TUIRoomDefine.UserInfo> users(RoomService.Room room, List<String> userIds) {
        List<TUIRoomDefine.UserInfo> users = new ArrayList<>();
        for (String userId : userIds) {
            users.add(RoomService.userInfo(room, userId));
        }
        return users;
    }

    /**
     * This stub does not store reminderSecondsBeforeStart, and nothing here calls
     * onConferenceWillStart. The SDK reminds attendees ahead of the scheduled start.
     */
    public void scheduleConference(ConferenceInfo conferenceInfo, TUIRoomDefine.ActionCallback callback) {
        String self = RoomService.loginUser();
        String roomId = conferenceInfo.basicRoomInfo.roomId;
        if (self == null) {
            callback.onError(TUICommonDefine.Error.USER_SIG_INVALID, "not logged in");
            return;
        }
        if (roomId == null || roomId.isEmpty()) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "room id is empty");
            return;
        }
        if (RoomService.rooms.containsKey(roomId)) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_OCCUPIED, "room id is in use");
            return;
        }
        RoomService.Room room = new RoomService.Room();
        room.roomId = roomId;
        room.name = conferenceInfo.basicRoomInfo.name;
        room.ownerId = self;
        room.createTime = System.currentTimeMillis();
        room.scheduled = true;
        room.scheduleStartTime = conferenceInfo.scheduleStartTime;
        room.scheduleEndTime = conferenceInfo.scheduleEndTime;
        room.attendees.addAll(conferenceInfo.scheduleAttendees);
        RoomService.rooms.put(roomId, room);
        callback.onSuccess();
        ConferenceInfo info = info(room);
        for (Observer observer : observers) {
            observer.onConferenceScheduled(info);
        }
    }

    /** The engine tells the observers that a scheduled room started or emptied. */
    public void statusUpdated(RoomService.Room room) {
        ConferenceInfo info = info(room);
        for (Observer observer : observers) {
            observer.onConferenceStatusUpdated(info, info.status);
        }
    }

    public void cancelConference(String roomId, TUIRoomDefine.ActionCallback callback) {
        RoomService.Room room = ownedRoom(roomId, callback);
        if (room == null) {
            return;
        }
        RoomService.rooms.remove(roomId);
        callback.onSuccess();
        ConferenceInfo info = info(room);
        TUIRoomDefine.UserInfo operator = RoomService.userInfo(room, room.ownerId);
        for (Observer observer : observers) {
            observer.onConferenceDidCancelled(info, ConferenceCancelReason.CANCELLED_BY_ADMIN, operator);
        }
    }

    public void updateConferenceInfo(ConferenceInfo conferenceInfo, List<ConferenceModifyFlag> modifyFlagList,
                                     TUIRoomDefine.ActionCallback callback) {
        RoomService.Room room = ownedRoom(conferenceInfo.basicRoomInfo.roomId, callback);
        if (room == null) {
            return;
        }
        if (modifyFlagList.contains(ConferenceModifyFlag.ROOM_NAME)) {
            room.name = conferenceInfo.basicRoomInfo.name;
        }
        if (modifyFlagList.contains(ConferenceModifyFlag.SCHEDULE_START_TIME)) {
            room.scheduleStartTime = conferenceInfo.scheduleStartTime;
        }
        if (modifyFlagList.contains(ConferenceModifyFlag.SCHEDULE_END_TIME)) {
            room.scheduleEndTime = conferenceInfo.scheduleEndTime;
        }
        callback.onSuccess();
        ConferenceInfo info = info(room);
        for (Observer observer : observers) {
            observer.onConferenceInfoChanged(info, modifyFlagList);
        }
    }

    /** Pages are cursors of the next index; "" ends the list. */
    private static int start(String cursor) {
        return cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
    }

    public void fetchScheduledConferenceList(List<ConferenceStatus> statusList, String cursor, int count,
                                             FetchScheduledConferenceListCallback callback) {
        String self = RoomService.loginUser();
        List<ConferenceInfo> all = new ArrayList<>();
        for (RoomService.Room room : RoomService.rooms.values()) {
            ConferenceInfo info = info(room);
            if (room.scheduled && statusList.contains(info.status) && (room.ownerId.equals(self) || room.attendees.contains(self))) {
                all.add(info);
            }
        }
        int from = Math.min(start(cursor), all.size());
        int to = Math.min(from + count, all.size());
        ScheduledConferenceListResult result = new ScheduledConferenceListResult();
        result.scheduledConferenceList = new ArrayList<>(all.subList(from, to));
        result.cursor = to < all.size() ? String.valueOf(to) : "";
        callback.onSuccess(result);
    }

    /** A room that was not scheduled has no attendees. */
    public void fetchAttendeeList(String roomId, String cursor, int count, FetchScheduledAttendeesCallback callback) {
        RoomService.Room room = RoomService.rooms.get(roomId);
        if (room == null) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "room not exist");
            return;
        }
        List<String> all = new ArrayList<>(room.attendees);
        int from = Math.min(start(cursor), all.size());
        int to = Math.min(from + count, all.size());
        ScheduledAttendeesResult result = new ScheduledAttendeesResult();
        result.scheduleAttendees = users(room, all.subList(from, to));
        result.totalAttendeeCount = all.size();
        result.cursor = to < all.size() ? String.valueOf(to) : "";
        callback.onSuccess(result);
    }

    public void addAttendeesByAdmin(String roomId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        changeAttendees(roomId, userIdList, true, callback);
    }

    public void removeAttendeesByAdmin(String roomId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        changeAttendees(roomId, userIdList, false, callback);
    }

    private void changeAttendees(String roomId, List<String> userIdList, boolean add, TUIRoomDefine.ActionCallback callback) {
        RoomService.Room room = ownedRoom(roomId, callback);
        if (room == null) {
            return;
        }
        List<String> changed = new ArrayList<>();
        for (String userId : userIdList) {
            if (add ? room.attendees.add(userId) : room.attendees.remove(userId)) {
                changed.add(userId);
            }
        }
        callback.onSuccess();
        ConferenceInfo info = info(room);
        List<TUIRoomDefine.UserInfo> users = users(room, changed);
        for (Observer observer : observers) {
            // Only the owner's observers on this device hear of the change here; attendees who are
            // removed get no onConferenceDidCancelled with REMOVED_FROM_ATTENDEES from this stub.
            observer.onScheduleAttendeesUpdated(info, add ? new ArrayList<>() : users, add ? users : new ArrayList<>());
        }
    }
}
