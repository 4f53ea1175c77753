// Stand-in for the room engine's battle extension: a live's owner invites other lives' owners to a battle, kept
// here in memory; it starts once an invitee accepts (or at once without needResponse), each gift's coins to a
// battling live add to its owner's score, and it ends when fewer than two users are left in it. No timers run.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.LiveRoomService;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each battle is kept in a map under a generated id such as "battle-1". Each battle has an invited
 * map of users who have not answered yet and a users map of those taking part. Calls synchronize
 * on the manager, answer the callback, then notify observers on the same thread. A user counts as
 * battling only in a started battle, which is what the BATTLING_OTHER_ROOM check and addGiftScore
 * depend on.
 */
public final class TUILiveBattleManager {
    public enum BattleCode {
        SUCCESS(0), UNKNOWN(-1), BATTLING(1), BATTLING_OTHER_ROOM(2), ROOM_NOT_EXIST(3);

        private final int value;

        BattleCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BattleStoppedReason { TIME_OVER, OTHER }

    public static class BattleConfig {
        public int duration;
        public boolean needResponse = true;
        public String extensionInfo = "";
    }

    public static class BattleUser {
        public String roomId = "";
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
        public int score;
    }

    public static class BattleInfo {
        public String battleId = "";
        public BattleConfig config = new BattleConfig();
        public long startTime;
        public long endTime;
        public BattleUser inviter = new BattleUser();
        public List<BattleUser> inviteeList = new ArrayList<>();
    }

    public interface BattleRequestCallback {
        void onSuccess(BattleInfo battleInfo, Map<String, BattleCode> resultMap);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract static class Observer {
        public void onBattleStarted(BattleInfo battleInfo) {
        }

        public void onBattleEnded(BattleInfo battleInfo, BattleStoppedReason reason) {
        }

        public void onUserJoinBattle(String battleID, BattleUser battleUser) {
        }

        public void onUserExitBattle(String battleID, BattleUser battleUser) {
        }

        public void onBattleScoreChanged(String battleID, List<BattleUser> battleUserList) {
        }

        public void onBattleRequestReceived(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }

        public void onBattleRequestCancelled(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }

        public void onBattleRequestTimeout(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }

        public void onBattleRequestAccept(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }

        public void onBattleRequestReject(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }
    }

    private static final class Battle {
        final BattleInfo info = new BattleInfo();
        final Map<String, BattleUser> invited = new LinkedHashMap<>();
        final Map<String, BattleUser> users = new LinkedHashMap<>();
        boolean started;
    }

    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();
    private final Map<String, Battle> battles = new HashMap<>();
    private int battleCount;

    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /** The owner of the current live invites the users (other lives' owners) to a battle. */
    public synchronized void requestBattle(BattleConfig config, List<String> userIdList, int timeout,
            BattleRequestCallback callback) {
        LiveRoomService.Room room = LiveRoomService.currentRoom();
        if (room == null || !room.owner.equals(LiveRoomService.self())) {
            callback.onError(room == null ? TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM
                    : TUICommonDefine.Error.PERMISSION_DENIED, "only a live's owner starts a battle");
            return;
        }
        Battle battle = new Battle();
        battle.info.battleId = "battle-" + (++battleCount);
        battle.info.config = config;
        battle.info.inviter = user(room);
        Map<String, BattleCode> codes = new LinkedHashMap<>();
        for (String userId : userIdList) {
            LiveRoomService.Room other = ownedRoom(userId);
            BattleCode code = other == null ? BattleCode.ROOM_NOT_EXIST
                    : battleOf(userId) != null ? BattleCode.BATTLING_OTHER_ROOM : BattleCode.SUCCESS;
            codes.put(userId, code);
            if (code == BattleCode.SUCCESS) battle.invited.put(userId, user(other));
        }
        battle.info.inviteeList = new ArrayList<>(battle.invited.values());
        battles.put(battle.info.battleId, battle);
        callback.onSuccess(battle.info, codes);
        if (!config.needResponse) {
            battle.users.put(battle.info.inviter.userId, battle.info.inviter);
            battle.users.putAll(battle.invited);
            start(battle);
            return;
        }
        for (BattleUser invitee : battle.invited.values()) {
            for (Observer observer : observers) observer.onBattleRequestReceived(battle.info, battle.info.inviter, invitee);
        }
    }

    public synchronized void cancelBattleRequest(String battleId, List<String> userIdList,
            TUIRoomDefine.ActionCallback callback) {
        Battle battle = battles.get(battleId);
        if (battle == null || !battle.info.inviter.userId.equals(LiveRoomService.self())) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no battle request " + battleId + " of yours");
            return;
        }
        callback.onSuccess();
        for (String userId : userIdList) {
            BattleUser invitee = battle.invited.remove(userId);
            if (invitee == null) continue;
            for (Observer observer : observers) observer.onBattleRequestCancelled(battle.info, battle.info.inviter, invitee);
        }
    }

    /** An invitee joins; the battle starts with the first one to accept. */
    public synchronized void acceptBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        Battle battle = battles.get(battleId);
        BattleUser invitee = battle == null ? null : battle.invited.remove(LiveRoomService.self());
        if (invitee == null) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no battle invitation " + battleId + " for you");
            return;
        }
        callback.onSuccess();
        for (Observer observer : observers) observer.onBattleRequestAccept(battle.info, battle.info.inviter, invitee);
        if (!battle.started) {
            battle.users.put(battle.info.inviter.userId, battle.info.inviter);
            battle.users.put(invitee.userId, invitee);
            start(battle);
        } else {
            battle.users.put(invitee.userId, invitee);
            for (Observer observer : observers) observer.onUserJoinBattle(battleId, invitee);
        }
    }

    public synchronized void rejectBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        Battle battle = battles.get(battleId);
        BattleUser invitee = battle == null ? null : battle.invited.remove(LiveRoomService.self());
        if (invitee == null) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no battle invitation " + battleId + " for you");
            return;
        }
        callback.onSuccess();
        for (Observer observer : observers) observer.onBattleRequestReject(battle.info, battle.info.inviter, invitee);
    }

    /** The caller leaves the battle; with fewer than two users left it ends. */
    public synchronized void exitBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        Battle battle = battles.get(battleId);
        BattleUser user = battle == null || !battle.started ? null : battle.users.remove(LiveRoomService.self());
        if (user == null) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "not in battle " + battleId);
            return;
        }
        callback.onSuccess();
        for (Observer observer : observers) observer.onUserExitBattle(battleId, user);
        if (battle.users.size() < 2) {
            battles.remove(battleId);
            for (Observer observer : observers) observer.onBattleEnded(battle.info, BattleStoppedReason.OTHER);
        }
    }

    /** A gift's coins to a live whose owner is battling add to that owner's score. */
    public synchronized void addGiftScore(String roomId, long coins) {
        LiveRoomService.Room room = LiveRoomService.room(roomId);
        Battle battle = room == null ? null : battleOf(room.owner);
        if (battle == null) return;
        battle.users.get(room.owner).score += (int) coins;
        List<BattleUser> users = new ArrayList<>(battle.users.values());
        for (Observer observer : observers) observer.onBattleScoreChanged(battle.info.battleId, users);
    }

    private void start(Battle battle) {
        battle.started = true;
        battle.info.startTime = System.currentTimeMillis();
        // endTime is only recorded here. No battle ends when it is reached, so
        // BattleStoppedReason.TIME_OVER is never reported. The SDK ends a battle when its duration
        // runs out.
        battle.info.endTime = battle.info.startTime + battle.info.config.duration * 1000L;
        for (Observer observer : observers) observer.onBattleStarted(battle.info);
    }

    private Battle battleOf(String userId) {
        for (Battle battle : battles.values()) {
            if (battle.started && battle.users.containsKey(userId)) return battle;
        }
        return null;
    }

    private static LiveRoomService.Room ownedRoom(String userId) {
        for (LiveRoomService.Room room : LiveRoomService.rooms()) {
            if (room.owner.equals(userId)) return room;
        }
        return null;
    }

    private static BattleUser user(LiveRoomService.Room room) {
        TUIRoomDefine.UserInfo owner = LiveRoomService.userInfo(room, room.owner);
        BattleUser user = new BattleUser();
        user.roomId = room.roomId;
        user.userId = owner.userId;
        user.userName = owner.userName;
        user.avatarUrl = owner.avatarUrl;
        return user;
    }
}
