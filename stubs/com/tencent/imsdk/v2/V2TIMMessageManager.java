// Stand-in for the IM SDK's V2TIMMessageManager, as far as conversations need it: receive options and clearing a
// conversation's history in the in-memory IM service (IMService), which keeps no messages beyond the unread count.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMMessageManager {
    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    protected V2TIMMessageManager() {
    }

    private static IMService.Conversation conversation(String conversationID, V2TIMCallback callback) {
        if (V2TIMManager.loginUser == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        IMService.Conversation c = IMService.conversationsOf(V2TIMManager.loginUser).get(conversationID);
        if (c == null) {
            callback.onError(IMService.ERR_INVALID_PARAMETERS, "conversation not found: " + conversationID);
        }
        return c;
    }

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        synchronized (IMService.class) {
            for (String userID : userIDList) {
                IMService.Conversation c = conversation("c2c_" + userID, callback);
                if (c == null) {
                    return;
                }
                c.recvOpt = opt;
            }
        }
        callback.onSuccess();
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Conversation c = conversation("group_" + groupID, callback);
            if (c == null) {
                return;
            }
            c.recvOpt = opt;
        }
        callback.onSuccess();
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clear("c2c_" + userID, callback);
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clear("group_" + groupID, callback);
    }

    private void clear(String conversationID, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Conversation c = conversation(conversationID, callback);
            if (c == null) {
                return;
            }
            c.unreadCount = 0;
        }
        callback.onSuccess();
    }
}
