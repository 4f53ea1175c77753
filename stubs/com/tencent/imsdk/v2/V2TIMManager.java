// Stand-in for the IM SDK's V2TIMManager: login to the in-memory IM service (IMService), users' profiles and
// group membership calls; listeners hear about the logged-in user's groups.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every callback and listener here runs on the caller's thread before the method returns, whereas
 * the real SDK delivers results asynchronously on the main thread.
 */
public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    static String loginUser;
    static boolean initialized;
    static final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return V2TIMFriendshipManager.INSTANCE;
    }

    public static V2TIMGroupManager getGroupManager() {
        return V2TIMGroupManager.INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.INSTANCE;
    }

    /**
     * Only a nonzero sdkAppID is checked; context and config are ignored, while the real SDK uses
     * them to set itself up.
     */
    public boolean initSDK(Context context, int sdkAppID, Object config) {
        initialized = sdkAppID != 0;
        return initialized;
    }

    /**
     * userSig is ignored, so any non-empty userID logs in, unlike the real SDK, where the server
     * checks the signature before login succeeds.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        synchronized (IMService.class) {
            if (!initialized) {
                callback.onError(6013, "the SDK is not initialized with a valid sdkAppID");
                return;
            }
            if (userID == null || userID.isEmpty()) {
                callback.onError(IMService.ERR_INVALID_PARAMETERS, "userID is empty");
                return;
            }
            IMService.user(userID);
            loginUser = userID;
        }
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public long getServerTime() {
        return IMService.now();
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<? super List<V2TIMUserFullInfo>> callback) {
        if (loginUser == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        synchronized (IMService.class) {
            for (String userID : userIDList) {
                V2TIMUserFullInfo info = IMService.users.get(userID);
                if (info != null) {
                    result.add(info);
                }
            }
        }
        callback.onSuccess(result);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (IMService.class) {
            V2TIMUserFullInfo self = IMService.user(loginUser);
            for (String field : info.modified) {
                switch (field) {
                    case "nickName": self.setNickName(info.getNickName()); break;
                    case "faceUrl": self.setFaceUrl(info.getFaceUrl()); break;
                    case "selfSignature": self.setSelfSignature(info.getSelfSignature()); break;
                    case "gender": self.setGender(info.getGender()); break;
                    case "role": self.setRole(info.getRole()); break;
                    case "level": self.setLevel(info.getLevel()); break;
                    case "birthday": self.setBirthday(info.getBirthday()); break;
                    case "allowType": self.setAllowType(info.getAllowType()); break;
                    case "customInfo": self.setCustomInfo(info.getCustomInfo()); break;
                    default: break;
                }
            }
        }
        callback.onSuccess();
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (!groupListeners.contains(listener)) {
            groupListeners.add(listener);
        }
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        String self = loginUser;
        if (self == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        IMService.Group group;
        synchronized (IMService.class) {
            group = IMService.groups.get(groupID);
            if (group == null) {
                callback.onError(IMService.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            if (group.members.containsKey(self)) {
                callback.onError(IMService.ERR_ALREADY_MEMBER, "already a group member");
                return;
            }
            if (group.addOpt == 0) {
                callback.onError(IMService.ERR_JOIN_FORBIDDEN, "the group does not allow joining");
                return;
            }
            if (group.addOpt == 1) {
                IMService.GroupApplication application = new IMService.GroupApplication();
                application.groupID = groupID;
                application.from = self;
                application.message = message;
                application.time = IMService.now();
                IMService.groupApplications.add(application);
                callback.onSuccess();
                return;
            }
            IMService.addMember(group, self, IMService.ROLE_MEMBER);
        }
        callback.onSuccess();
        for (V2TIMGroupListener listener : groupListeners) {
            listener.onMemberEnter(groupID, IMService.plainMembers(Collections.singletonList(self)));
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        String self = loginUser;
        if (self == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (IMService.class) {
            IMService.Group group = IMService.groups.get(groupID);
            if (group == null) {
                callback.onError(IMService.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            IMService.Member member = group.members.get(self);
            if (member == null) {
                callback.onError(IMService.ERR_NOT_MEMBER, "not a group member");
                return;
            }
            if (member.role == IMService.ROLE_OWNER && !"Work".equals(group.type)) {
                callback.onError(IMService.ERR_OWNER_CANNOT_QUIT, "the owner cannot quit the group");
                return;
            }
            group.members.remove(self);
        }
        callback.onSuccess();
        for (V2TIMGroupListener listener : groupListeners) {
            listener.onQuitFromGroup(groupID);
        }
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        String self = loginUser;
        if (self == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (IMService.class) {
            IMService.Group group = IMService.groups.get(groupID);
            if (group == null) {
                callback.onError(IMService.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            IMService.Member member = group.members.get(self);
            if (member == null || member.role != IMService.ROLE_OWNER) {
                callback.onError(IMService.ERR_PERMISSION_DENIED, "only the owner can dismiss the group");
                return;
            }
            IMService.groups.remove(groupID);
        }
        callback.onSuccess();
        for (V2TIMGroupListener listener : groupListeners) {
            listener.onGroupDismissed(groupID, IMService.plainMember(self));
        }
    }
}
