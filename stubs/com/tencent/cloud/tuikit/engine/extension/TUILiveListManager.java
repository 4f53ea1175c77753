// Stand-in for the room engine's live list extension: creates, starts, joins, leaves and ends lives kept by
// LiveRoomService, lists the started ones, keeps live info, metadata and statistics.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.LiveRoomService;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TUILiveListManager {
    public enum LiveModifyFlag { NAME, NOTICE, DISABLE_MESSAGE, PUBLIC, COVER_URL, BACKGROUND_URL, CATEGORY, ACTIVITY_STATUS }

    public static class LiveInfo {
        public String roomId = "";
        public String name = "";
        public String notice = "";
        public boolean isMessageDisableForAllUser;
        public boolean isPublicVisible = true;
        public int maxSeatCount;
        public String coverUrl = "";
        public String backgroundUrl = "";
        public List<Integer> categoryList = new ArrayList<>();
        public int activityStatus;
        public String ownerId = "";
        public String ownerName = "";
        public String ownerAvatarUrl = "";
        public long createTime;
        public int viewCount;
        public boolean isStarted;
    }

    public static class LiveListResult {
        public String cursor = "";
        public List<LiveInfo> liveInfoList = new ArrayList<>();
    }

    public static class LiveStatistics {
        public String roomId = "";
        public long duration;
        public int totalViewers;
        public int totalGiftsSent;
        public long totalGiftCoins;
        public int totalUniqueGiftSenders;
        public long totalLikesReceived;
        public int totalMessageCount;
    }

    public abstract static class Observer {
        public void onLiveInfoChanged(LiveInfo liveInfo, List<LiveModifyFlag> modifyFlagList) {
        }

        public void onLiveStatisticsChanged(String roomId, LiveStatistics statistics) {
        }
    }

    final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /** Creates the live with the caller as owner, who enters it; it is listed once started. */
    public void createLive(LiveInfo liveInfo, TUICommonDefine.ValueCallback<LiveInfo> callback) {
        String self = LiveRoomService.self();
        if (self == null) {
            callback.onError(TUICommonDefine.Error.NOT_LOGGED_IN, "not logged in");
        } else if (liveInfo.roomId == null || liveInfo.roomId.isEmpty()) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "roomId is empty");
        } else if (LiveRoomService.room(liveInfo.roomId) != null) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_OCCUPIED, "room " + liveInfo.roomId + " exists");
        } else {
            LiveRoomService.Room room = LiveRoomService.create(liveInfo, self);
            // onSuccess runs before createLive returns, unlike the engine, whose callback comes
            // only after its service has created the live.
            callback.onSuccess(LiveRoomService.liveInfo(room));
        }
    }

    /** Starts the caller's live, creating it first when it does not exist. */
    public void startLive(LiveInfo liveInfo, TUICommonDefine.ValueCallback<LiveInfo> callback) {
        LiveRoomService.Room room = LiveRoomService.room(liveInfo.roomId);
        if (room == null) {
            createLive(liveInfo, new TUICommonDefine.ValueCallback<LiveInfo>() {
                @Override
                public void onSuccess(LiveInfo created) {
                    startLive(liveInfo, callback);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    callback.onError(errCode, errMsg);
                }
            });
        } else if (!room.owner.equals(LiveRoomService.self())) {
            callback.onError(TUICommonDefine.Error.PERMISSION_DENIED, "only the owner starts the live");
        } else {
            if (!room.started) {
                room.started = true;
                room.startTime = System.currentTimeMillis();
            }
            callback.onSuccess(LiveRoomService.liveInfo(room));
        }
    }

    public void joinLive(String roomId, TUICommonDefine.ValueCallback<LiveInfo> callback) {
        String self = LiveRoomService.self();
        LiveRoomService.Room room = LiveRoomService.room(roomId);
        if (self == null) {
            callback.onError(TUICommonDefine.Error.NOT_LOGGED_IN, "not logged in");
        } else if (room == null) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "room " + roomId + " does not exist");
        } else {
            LiveRoomService.enter(room, self);
            callback.onSuccess(LiveRoomService.liveInfo(room));
        }
    }

    public void leaveLive(TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        if (room == null) {
            callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in a live");
            return;
        }
        LiveRoomService.leave(room, LiveRoomService.self());
        callback.onSuccess();
    }

    /** Ends the caller's live (owner only): everyone leaves, and the final statistics come back. */
    public void stopLive(TUICommonDefine.ValueCallback<LiveStatistics> callback) {
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        if (room == null) {
            callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in a live");
        } else if (!room.owner.equals(LiveRoomService.self())) {
            callback.onError(TUICommonDefine.Error.PERMISSION_DENIED, "only the owner ends the live");
        } else {
            LiveStatistics statistics = LiveRoomService.statistics(room);
            for (Observer observer : observers) observer.onLiveStatisticsChanged(room.roomId, statistics);
            LiveRoomService.dismiss(room);
            callback.onSuccess(statistics);
        }
    }

    public void getLiveInfo(String roomId, TUICommonDefine.ValueCallback<LiveInfo> callback) {
        LiveRoomService.Room room = LiveRoomService.room(roomId);
        if (room == null) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "room " + roomId + " does not exist");
        } else {
            callback.onSuccess(LiveRoomService.liveInfo(room));
        }
    }

    /** Changes the fields that the flags name (owner or admin). */
    public void setLiveInfo(LiveInfo liveInfo, List<LiveModifyFlag> flags, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = LiveRoomService.room(liveInfo.roomId);
        if (room == null) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "room " + liveInfo.roomId + " does not exist");
            return;
        }
        if (!LiveRoomService.isAdmin(room, LiveRoomService.self())) {
            callback.onError(TUICommonDefine.Error.PERMISSION_DENIED, "only the owner or an admin changes the live");
            return;
        }
        LiveInfo info = room.info;
        for (LiveModifyFlag flag : flags) {
            switch (flag) {
                case NAME: info.name = liveInfo.name; break;
                case NOTICE: info.notice = liveInfo.notice; break;
                case DISABLE_MESSAGE: info.isMessageDisableForAllUser = liveInfo.isMessageDisableForAllUser; break;
                case PUBLIC: info.isPublicVisible = liveInfo.isPublicVisible; break;
                case COVER_URL: info.coverUrl = liveInfo.coverUrl; break;
                case BACKGROUND_URL: info.backgroundUrl = liveInfo.backgroundUrl; break;
                case CATEGORY: info.categoryList = new ArrayList<>(liveInfo.categoryList); break;
                case ACTIVITY_STATUS: info.activityStatus = liveInfo.activityStatus; break;
                default: break;
            }
        }
        callback.onSuccess();
        LiveInfo changed = LiveRoomService.liveInfo(room);
        for (Observer observer : observers) observer.onLiveInfoChanged(changed, flags);
    }

    /** Started, publicly visible lives, count at a time from the cursor (an index). */
    public void fetchLiveList(String cursor, int count, TUICommonDefine.ValueCallback<LiveListResult> callback) {
        List<LiveInfo> listed = new ArrayList<>();
        for (LiveRoomService.Room room : LiveRoomService.rooms()) {
            if (room.started && room.info.isPublicVisible) listed.add(LiveRoomService.liveInfo(room));
        }
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(listed.size(), from + Math.max(count, 0));
        LiveListResult result = new LiveListResult();
        result.liveInfoList = new ArrayList<>(listed.subList(Math.min(from, to), to));
        result.cursor = to < listed.size() ? String.valueOf(to) : "";
        callback.onSuccess(result);
    }

    public void setRoomMetadataByAdmin(Map<String, String> metadata, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        if (room == null) {
            callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in a live");
        } else if (!LiveRoomService.isAdmin(room, LiveRoomService.self())) {
            callback.onError(TUICommonDefine.Error.PERMISSION_DENIED, "only the owner or an admin sets metadata");
        } else {
            room.metadata.putAll(metadata);
            callback.onSuccess();
        }
    }

    /** The values of the keys asked for; all of them when keys is empty. */
    public void getRoomMetadata(List<String> keys, TUICommonDefine.ValueCallback<Map<String, String>> callback) {
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        if (room == null) {
            callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in a live");
            return;
        }
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, String> entry : room.metadata.entrySet()) {
            if (keys.isEmpty() || keys.contains(entry.getKey())) values.put(entry.getKey(), entry.getValue());
        }
        callback.onSuccess(values);
    }

    public void getLiveStatistics(String roomId, TUICommonDefine.ValueCallback<LiveStatistics> callback) {
        LiveRoomService.Room room = LiveRoomService.room(roomId);
        if (room == null) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "room " + roomId + " does not exist");
        } else {
            callback.onSuccess(LiveRoomService.statistics(room));
        }
    }

    /** Tells the observers of the room's new statistics (after an entry, gift, like or message). */
    public void notifyStatistics(LiveRoomService.Room room) {
        LiveStatistics statistics = LiveRoomService.statistics(room);
        for (Observer observer : observers) observer.onLiveStatisticsChanged(room.roomId, statistics);
    }
}
