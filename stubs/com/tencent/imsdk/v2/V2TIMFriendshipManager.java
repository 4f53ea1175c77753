// Stand-in for the IM SDK's V2TIMFriendshipManager: friends, friend applications and the blacklist of the logged-in
// user, answered from the in-memory IM service (IMService).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks and listener calls run on the caller's thread before a method returns, unlike the SDK,
 * which answers asynchronously.
 */
public class V2TIMFriendshipManager {
    public static final int V2TIM_FRIEND_TYPE_BOTH = 2;
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1;
    public static final int V2TIM_FRIEND_APPLICATION_SEND_OUT = 2;
    public static final int V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD = 1;

    static final V2TIMFriendshipManager INSTANCE = new V2TIMFriendshipManager();
    private final List<V2TIMFriendshipListener> listeners = new CopyOnWriteArrayList<>();

    protected V2TIMFriendshipManager() {
    }

    public void addFriendListener(V2TIMFriendshipListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFriendListener(V2TIMFriendshipListener listener) {
        listeners.remove(listener);
    }

    private static String self(V2TIMCallback callback, V2TIMValueCallback<?> valueCallback) {
        String self = V2TIMManager.loginUser;
        if (self == null) {
            if (callback != null) {
                callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            } else {
                valueCallback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            }
        }
        return self;
    }

    public void getFriendList(V2TIMValueCallback<? super List<V2TIMFriendInfo>> callback) {
        String self = self(null, callback);
        if (self == null) {
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        synchronized (IMService.class) {
            for (String userID : IMService.friendsOf(self).keySet()) {
                list.add(IMService.friendInfo(self, userID));
            }
        }
        callback.onSuccess(list);
    }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<? super List<V2TIMFriendInfoResult>> callback) {
        String self = self(null, callback);
        if (self == null) {
            return;
        }
        List<V2TIMFriendInfoResult> list = new ArrayList<>();
        synchronized (IMService.class) {
            for (String userID : userIDList) {
                V2TIMFriendInfoResult result = new V2TIMFriendInfoResult();
                if (!IMService.users.containsKey(userID)) {
                    result.setResultCode(IMService.ERR_USER_NOT_FOUND);
                    result.setResultInfo("user not found: " + userID);
                } else {
                    boolean mine = IMService.friendsOf(self).containsKey(userID);
                    boolean theirs = IMService.friendsOf(userID).containsKey(self);
                    result.setRelation((mine ? 1 : 0) | (theirs ? 2 : 0));
                    result.setFriendInfo(IMService.friendInfo(self, userID));
                }
                list.add(result);
            }
        }
        callback.onSuccess(list);
    }

    /**
     * The callback here gets a one-element list of results. The SDK's addFriend,
     * acceptFriendApplication and refuseFriendApplication each pass a single
     * V2TIMFriendOperationResult instead.
     */
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<? super List<V2TIMFriendOperationResult>> callback) {
        String self = self(null, callback);
        if (self == null) {
            return;
        }
        String target = application.getUserID();
        V2TIMFriendOperationResult result;
        boolean added = false;
        synchronized (IMService.class) {
            V2TIMUserFullInfo peer = IMService.users.get(target);
            if (peer == null || target.equals(self)) {
                result = IMService.operationResult(target, IMService.ERR_USER_NOT_FOUND, "user not found: " + target);
            } else if (IMService.friendsOf(self).containsKey(target)) {
                result = IMService.operationResult(target, IMService.ERR_FRIEND_EXISTS, "already a friend");
            } else if (IMService.blacklistOf(target).contains(self)) {
                result = IMService.operationResult(target, IMService.ERR_IN_PEER_BLACKLIST, "you are in the user's blacklist");
            } else if (peer.getAllowType() == 2) {
                result = IMService.operationResult(target, IMService.ERR_ADD_FRIEND_DENIED, "the user accepts no friend requests");
            } else if (peer.getAllowType() == 0 || hasApplication(target, self)) {
                // Anyone may add this user, or the user has already asked us: both become friends at once.
                IMService.befriend(self, target);
                result = IMService.operationResult(target, 0, "OK");
                added = true;
            } else {
                IMService.friendApplications.removeIf(app -> app.from.equals(self) && app.to.equals(target));
                IMService.FriendApplication app = new IMService.FriendApplication();
                app.from = self;
                app.to = target;
                app.wording = application.getAddWording();
                app.source = application.getAddSource();
                app.time = IMService.now();
                IMService.friendApplications.add(app);
                result = IMService.operationResult(target, 0, "OK");
            }
        }
        callback.onSuccess(Collections.singletonList(result));
        if (added) {
            List<V2TIMFriendInfo> infos = Collections.singletonList(IMService.friendInfo(self, target));
            for (V2TIMFriendshipListener listener : listeners) {
                listener.onFriendListAdded(infos);
            }
        }
    }

    private static boolean hasApplication(String from, String to) {
        for (IMService.FriendApplication app : IMService.friendApplications) {
            if (app.from.equals(from) && app.to.equals(to)) {
                return true;
            }
        }
        return false;
    }

    public void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<? super List<V2TIMFriendOperationResult>> callback) {
        String self = self(null, callback);
        if (self == null) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        synchronized (IMService.class) {
            for (String userID : userIDList) {
                if (IMService.friendsOf(self).remove(userID) == null) {
                    results.add(IMService.operationResult(userID, IMService.ERR_NOT_FRIEND, "not a friend: " + userID));
                    continue;
                }
                if (deleteType == V2TIM_FRIEND_TYPE_BOTH) {
                    IMService.friendsOf(userID).remove(self);
                }
                deleted.add(userID);
                results.add(IMService.operationResult(userID, 0, "OK"));
            }
        }
        callback.onSuccess(results);
        if (!deleted.isEmpty()) {
            for (V2TIMFriendshipListener listener : listeners) {
                listener.onFriendListDeleted(deleted);
            }
        }
    }

    /**
     * Only the remark is saved, so a null remark clears it, and friendCustomInfo is ignored. The
     * SDK's setFriendInfo also stores the friend's custom fields.
     */
    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        String self = self(callback, null);
        if (self == null) {
            return;
        }
        synchronized (IMService.class) {
            IMService.Friend friend = IMService.friendsOf(self).get(info.getUserID());
            if (friend == null) {
                callback.onError(IMService.ERR_NOT_FRIEND, "not a friend: " + info.getUserID());
                return;
            }
            friend.remark = info.getFriendRemark();
        }
        callback.onSuccess();
        List<V2TIMFriendInfo> infos = Collections.singletonList(IMService.friendInfo(self, info.getUserID()));
        for (V2TIMFriendshipListener listener : listeners) {
            listener.onFriendInfoChanged(infos);
        }
    }

    public void getFriendApplicationList(V2TIMValueCallback<? super V2TIMFriendApplicationResult> callback) {
        String self = self(null, callback);
        if (self == null) {
            return;
        }
        V2TIMFriendApplicationResult result = new V2TIMFriendApplicationResult();
        List<V2TIMFriendApplication> list = new ArrayList<>();
        int unread = 0;
        synchronized (IMService.class) {
            for (IMService.FriendApplication app : IMService.friendApplications) {
                if (app.to.equals(self)) {
                    list.add(toApplication(app, app.from, V2TIM_FRIEND_APPLICATION_COME_IN));
                    unread += app.read ? 0 : 1;
                } else if (app.from.equals(self)) {
                    list.add(toApplication(app, app.to, V2TIM_FRIEND_APPLICATION_SEND_OUT));
                }
            }
        }
        result.setFriendApplicationList(list);
        result.setUnreadCount(unread);
        callback.onSuccess(result);
    }

    private static V2TIMFriendApplication toApplication(IMService.FriendApplication app, String peer, int type) {
        V2TIMFriendApplication application = new V2TIMFriendApplication();
        V2TIMUserFullInfo user = IMService.user(peer);
        application.setUserID(peer);
        application.setNickname(user.getNickName());
        application.setFaceUrl(user.getFaceUrl());
        application.setAddTime(app.time);
        application.setAddSource(app.source);
        application.setAddWording(app.wording);
        application.setType(type);
        return application;
    }

    /**
     * responseType is ignored, and befriend is called whatever it holds. The SDK uses it to choose
     * between agreeing only (V2TIM_FRIEND_ACCEPT_AGREE) and agreeing and adding back
     * (V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD).
     */
    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType, V2TIMValueCallback<? super List<V2TIMFriendOperationResult>> callback) {
        String self = self(null, callback);
        if (self == null) {
            return;
        }
        String from = application.getUserID();
        synchronized (IMService.class) {
            if (!hasApplication(from, self)) {
                callback.onSuccess(Collections.singletonList(IMService.operationResult(from, IMService.ERR_APPLICATION_NOT_FOUND, "no application from " + from)));
                return;
            }
            IMService.befriend(self, from);
        }
        callback.onSuccess(Collections.singletonList(IMService.operationResult(from, 0, "OK")));
        List<V2TIMFriendInfo> infos = Collections.singletonList(IMService.friendInfo(self, from));
        for (V2TIMFriendshipListener listener : listeners) {
            listener.onFriendApplicationListDeleted(Collections.singletonList(from));
            listener.onFriendListAdded(infos);
        }
    }

    public void refuseFriendApplication(V2TIMFriendApplication application, V2TIMValueCallback<? super List<V2TIMFriendOperationResult>> callback) {
        String self = self(null, callback);
        if (self == null) {
            return;
        }
        String from = application.getUserID();
        boolean removed;
        synchronized (IMService.class) {
            removed = IMService.friendApplications.removeIf(app -> app.from.equals(from) && app.to.equals(self));
        }
        if (!removed) {
            callback.onSuccess(Collections.singletonList(IMService.operationResult(from, IMService.ERR_APPLICATION_NOT_FOUND, "no application from " + from)));
            return;
        }
        callback.onSuccess(Collections.singletonList(IMService.operationResult(from, 0, "OK")));
        for (V2TIMFriendshipListener listener : listeners) {
            listener.onFriendApplicationListDeleted(Collections.singletonList(from));
        }
    }

    public void setFriendApplicationRead(V2TIMCallback callback) {
        String self = self(callback, null);
        if (self == null) {
            return;
        }
        synchronized (IMService.class) {
            for (IMService.FriendApplication app : IMService.friendApplications) {
                if (app.to.equals(self)) {
                    app.read = true;
                }
            }
        }
        callback.onSuccess();
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<? super List<V2TIMFriendOperationResult>> callback) {
        String self = self(null, callback);
        if (self == null) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<V2TIMFriendInfo> added = new ArrayList<>();
        List<String> unfriended = new ArrayList<>();
        synchronized (IMService.class) {
            for (String userID : userIDList) {
                if (!IMService.users.containsKey(userID)) {
                    results.add(IMService.operationResult(userID, IMService.ERR_USER_NOT_FOUND, "user not found: " + userID));
                    continue;
                }
                // Blocking a user also ends the friendship on both sides.
                if (IMService.friendsOf(self).remove(userID) != null) {
                    unfriended.add(userID);
                }
                IMService.friendsOf(userID).remove(self);
                IMService.blacklistOf(self).add(userID);
                added.add(IMService.friendInfo(self, userID));
                results.add(IMService.operationResult(userID, 0, "OK"));
            }
        }
        callback.onSuccess(results);
        for (V2TIMFriendshipListener listener : listeners) {
            if (!unfriended.isEmpty()) {
                listener.onFriendListDeleted(unfriended);
            }
            if (!added.isEmpty()) {
                listener.onBlackListAdd(added);
            }
        }
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<? super List<V2TIMFriendOperationResult>> callback) {
        String self = self(null, callback);
        if (self == null) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        synchronized (IMService.class) {
            for (String userID : userIDList) {
                if (IMService.blacklistOf(self).remove(userID)) {
                    removed.add(userID);
                    results.add(IMService.operationResult(userID, 0, "OK"));
                } else {
                    results.add(IMService.operationResult(userID, IMService.ERR_NOT_FRIEND, "not in the blacklist: " + userID));
                }
            }
        }
        callback.onSuccess(results);
        if (!removed.isEmpty()) {
            for (V2TIMFriendshipListener listener : listeners) {
                listener.onBlackListDeleted(removed);
            }
        }
    }

    public void getBlackList(V2TIMValueCallback<? super List<V2TIMFriendInfo>> callback) {
        String self = self(null, callback);
        if (self == null) {
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        synchronized (IMService.class) {
            for (String userID : IMService.blacklistOf(self)) {
                list.add(IMService.friendInfo(self, userID));
            }
        }
        callback.onSuccess(list);
    }

    /** The friends whose user ID, nickname or remark (as the param selects) contains any of the keywords. */
    public void searchFriends(V2TIMFriendSearchParam param, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        String self = self(null, callback);
        if (self == null) {
            return;
        }
        List<V2TIMFriendInfoResult> list = new ArrayList<>();
        synchronized (IMService.class) {
            for (String userID : IMService.friendsOf(self).keySet()) {
                V2TIMFriendInfo info = IMService.friendInfo(self, userID);
                String nickName = info.getUserProfile() != null ? info.getUserProfile().getNickName() : null;
                if ((param.searchUserID && IMMessages.matches(userID, param.keywordList, false))
                        || (param.searchNickName && IMMessages.matches(nickName, param.keywordList, false))
                        || (param.searchRemark && IMMessages.matches(info.getFriendRemark(), param.keywordList, false))) {
                    V2TIMFriendInfoResult result = new V2TIMFriendInfoResult();
                    result.setRelation(IMService.friendsOf(userID).containsKey(self) ? 3 : 1);
                    result.setFriendInfo(info);
                    list.add(result);
                }
            }
        }
        callback.onSuccess(list);
    }
}
