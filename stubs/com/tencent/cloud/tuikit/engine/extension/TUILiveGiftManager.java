// Stand-in for the room engine's gift extension: the service's gift catalogue, gifts and likes sent in a live
// (counted in LiveRoomService) and told to every observer in the room, the sender's too.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.LiveRoomService;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TUILiveGiftManager {
    public static class GiftInfo {
        public String giftId = "";
        public String name = "";
        public String desc = "";
        public String iconUrl = "";
        public String resourceUrl = "";
        public int level;
        public long coins;
        public String extensionInfo = "";

        GiftInfo(String giftId, String name, int level, long coins) {
            this.giftId = giftId;
            this.name = name;
            this.level = level;
            this.coins = coins;
        }
    }

    public abstract static class Observer {
        public void onReceiveGiftMessage(String roomId, GiftInfo giftInfo, int count, TUIRoomDefine.UserInfo sender) {
        }

        public void onReceiveLikesMessage(String roomId, long totalLikesReceived, TUIRoomDefine.UserInfo sender) {
        }
    }

    /** The gifts that the service offers. */
    private final List<GiftInfo> catalogue = Arrays.asList(
            new GiftInfo("rose", "Rose", 1, 1), new GiftInfo("heart", "Heart", 1, 10),
            new GiftInfo("rocket", "Rocket", 3, 500));
    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void getGiftList(String roomId, TUICommonDefine.ValueCallback<List<GiftInfo>> callback) {
        if (LiveRoomService.room(roomId) == null) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "room " + roomId + " does not exist");
        } else {
            callback.onSuccess(new ArrayList<>(catalogue));
        }
    }

    public void sendGift(String roomId, String giftId, int count, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = inRoom(roomId, callback);
        if (room == null) return;
        GiftInfo gift = null;
        for (GiftInfo item : catalogue) {
            if (item.giftId.equals(giftId)) gift = item;
        }
        if (gift == null || count <= 0) {
            callback.onError(gift == null ? TUICommonDefine.Error.GIFT_NOT_EXIST
                    : TUICommonDefine.Error.INVALID_PARAMETER, gift == null ? "no gift " + giftId : "count " + count);
            return;
        }
        String self = LiveRoomService.self();
        room.gifts += count;
        room.giftCoins += gift.coins * count;
        room.giftSenders.add(self);
        // The callback runs on the calling thread before sendGift returns, unlike the engine,
        // which answers only once its service has taken the gift.
        callback.onSuccess();
        TUIRoomDefine.UserInfo sender = LiveRoomService.userInfo(room, self);
        for (Observer observer : observers) observer.onReceiveGiftMessage(roomId, gift, count, sender);
        TUIRoomEngine.sharedInstance().getLiveBattleManager().addGiftScore(roomId, gift.coins * count);
        TUIRoomEngine.liveListManager().notifyStatistics(room);
    }

    public void sendLike(String roomId, int count, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = inRoom(roomId, callback);
        if (room == null) return;
        if (count <= 0) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "count " + count);
            return;
        }
        room.likes += count;
        callback.onSuccess();
        TUIRoomDefine.UserInfo sender = LiveRoomService.userInfo(room, LiveRoomService.self());
        for (Observer observer : observers) observer.onReceiveLikesMessage(roomId, room.likes, sender);
        TUIRoomEngine.liveListManager().notifyStatistics(room);
    }

    /** The room, when it exists and the caller is in it; else the error goes to the callback. */
    private static LiveRoomService.Room inRoom(String roomId, TUIRoomDefine.ActionCallback callback) {
        LiveRoomService.Room room = LiveRoomService.room(roomId);
        if (room == null) {
            callback.onError(TUICommonDefine.Error.ROOM_ID_NOT_EXIST, "room " + roomId + " does not exist");
            return null;
        }
        if (!room.users.contains(LiveRoomService.self())) {
            callback.onError(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM, "not in room " + roomId);
            return null;
        }
        return room;
    }
}
