// Stand-in for the IM SDK's V2TIMConversationManager: the logged-in user's conversations and conversation folders,
// answered from the in-memory IM service (IMService).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every method here calls its callback on the caller's thread before it returns, unlike the SDK,
 * which answers asynchronously once its request completes.
 */
public class V2TIMConversationManager {
    static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    protected V2TIMConversationManager() {
    }

    private interface Failure {
        void fail(int code, String desc);
    }

    private static Map<String, IMService.Conversation> mine(Failure failure) {
        String self = V2TIMManager.loginUser;
        if (self == null) {
            failure.fail(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        return IMService.conversationsOf(self);
    }

    private static IMService.Conversation find(String conversationID, Failure failure) {
        Map<String, IMService.Conversation> mine = mine(failure);
        if (mine == null) {
            return null;
        }
        IMService.Conversation conversation = mine.get(conversationID);
        if (conversation == null) {
            failure.fail(IMService.ERR_INVALID_PARAMETERS, "conversation not found: " + conversationID);
        }
        return conversation;
    }

    static V2TIMConversation toConversation(IMService.Conversation c) {
        V2TIMConversation conversation = new V2TIMConversation();
        conversation.setConversationID(c.conversationID);
        if (c.groupID != null) {
            IMService.Group group = IMService.groups.get(c.groupID);
            conversation.setType(V2TIMConversation.V2TIM_GROUP);
            conversation.setGroupID(c.groupID);
            conversation.setShowName(group != null ? group.name : c.groupID);
            conversation.setFaceUrl(group != null ? group.faceUrl : null);
        } else {
            V2TIMUserFullInfo user = IMService.user(c.userID);
            IMService.Friend friend = IMService.friendsOf(V2TIMManager.loginUser).get(c.userID);
            String name = friend != null && friend.remark != null ? friend.remark : user.getNickName();
            conversation.setType(V2TIMConversation.V2TIM_C2C);
            conversation.setUserID(c.userID);
            conversation.setShowName(name != null ? name : c.userID);
            conversation.setFaceUrl(user.getFaceUrl());
        }
        conversation.setRecvOpt(c.recvOpt);
        conversation.setUnreadCount(c.unreadCount);
        conversation.setPinned(c.pinned);
        conversation.setDraftText(c.draftText);
        conversation.setDraftTimestamp(c.draftTimestamp);
        conversation.setOrderKey(c.orderKey);
        conversation.setMarkList(new ArrayList<>(c.marks));
        conversation.setConversationGroupList(new ArrayList<>(c.folders));
        return conversation;
    }

    /** Pinned conversations first, then the most recently active; nextSeq is the index to continue from. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<? super V2TIMConversationResult> callback) {
        getConversationListByFilter(null, nextSeq, count, callback);
    }

    public void getConversationListByFilter(V2TIMConversationListFilter filter, long nextSeq, int count, V2TIMValueCallback<? super V2TIMConversationResult> callback) {
        List<V2TIMConversation> all = new ArrayList<>();
        synchronized (IMService.class) {
            Map<String, IMService.Conversation> mine = mine(callback::onError);
            if (mine == null) {
                return;
            }
            List<IMService.Conversation> sorted = new ArrayList<>(mine.values());
            sorted.sort(Comparator.comparing((IMService.Conversation c) -> !c.pinned).thenComparing(c -> -c.orderKey));
            for (IMService.Conversation c : sorted) {
                if (filter != null && filter.getMarkType() != 0 && !c.marks.contains(filter.getMarkType())) {
                    continue;
                }
                if (filter != null && filter.getConversationGroup() != null && !c.folders.contains(filter.getConversationGroup())) {
                    continue;
                }
                all.add(toConversation(c));
            }
        }
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + Math.max(count, 1), all.size());
        V2TIMConversationResult result = new V2TIMConversationResult();
        result.setConversationList(new ArrayList<>(all.subList(from, to)));
        result.setNextSeq(to);
        result.setFinished(to >= all.size());
        callback.onSuccess(result);
    }

    public void getConversation(String conversationID, V2TIMValueCallback<? super V2TIMConversation> callback) {
        V2TIMConversation conversation;
        synchronized (IMService.class) {
            IMService.Conversation c = find(conversationID, callback::onError);
            if (c == null) {
                return;
            }
            conversation = toConversation(c);
        }
        callback.onSuccess(conversation);
    }

    /**
     * This stub reports the change to no conversation listener, while the SDK passes it to
     * V2TIMConversationListener.onConversationChanged.
     */
    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Conversation c = find(conversationID, callback::onError);
            if (c == null) {
                return;
            }
            c.pinned = isPinned;
        }
        callback.onSuccess();
    }

    public void markConversation(List<String> conversationIDList, long markType, boolean enableMark, V2TIMValueCallback<? super List<V2TIMConversationOperationResult>> callback) {
        List<V2TIMConversationOperationResult> results = new ArrayList<>();
        synchronized (IMService.class) {
            Map<String, IMService.Conversation> mine = mine(callback::onError);
            if (mine == null) {
                return;
            }
            for (String id : conversationIDList) {
                IMService.Conversation c = mine.get(id);
                if (c != null) {
                    c.marks.remove(markType);
                    if (enableMark) {
                        c.marks.add(markType);
                    }
                }
                results.add(result(id, c != null));
            }
        }
        callback.onSuccess(results);
    }

    private static V2TIMConversationOperationResult result(String conversationID, boolean ok) {
        V2TIMConversationOperationResult result = new V2TIMConversationOperationResult();
        result.setConversationID(conversationID);
        result.setResultCode(ok ? 0 : IMService.ERR_INVALID_PARAMETERS);
        result.setResultInfo(ok ? "OK" : "conversation not found: " + conversationID);
        return result;
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Conversation c = find(conversationID, callback::onError);
            if (c == null) {
                return;
            }
            c.draftText = draftText;
            c.draftTimestamp = draftText != null ? IMService.now() : 0;
        }
        callback.onSuccess();
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        synchronized (IMService.class) {
            if (find(conversationID, callback::onError) == null) {
                return;
            }
            IMService.conversationsOf(V2TIMManager.loginUser).remove(conversationID);
        }
        callback.onSuccess();
    }

    /**
     * cleanTimestamp and cleanSequence are ignored and the count always drops to zero. In the SDK,
     * a nonzero cleanTimestamp clears a one-to-one chat's unread count only up to that time, and a
     * nonzero cleanSequence clears a group's only up to that sequence.
     */
    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Conversation c = find(conversationID, callback::onError);
            if (c == null) {
                return;
            }
            c.unreadCount = 0;
            c.marks.remove(V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_UNREAD);
        }
        callback.onSuccess();
    }

    private static Set<String> folders() {
        return IMService.conversationFolders.computeIfAbsent(V2TIMManager.loginUser, k -> new LinkedHashSet<>());
    }

    public void getConversationGroupList(V2TIMValueCallback<? super List<String>> callback) {
        List<String> list;
        synchronized (IMService.class) {
            if (mine(callback::onError) == null) {
                return;
            }
            list = new ArrayList<>(folders());
        }
        callback.onSuccess(list);
    }

    public void createConversationGroup(String groupName, List<String> conversationIDList, V2TIMValueCallback<? super List<V2TIMConversationOperationResult>> callback) {
        synchronized (IMService.class) {
            if (mine(callback::onError) == null) {
                return;
            }
            if (groupName == null || groupName.isEmpty() || folders().contains(groupName)) {
                callback.onError(IMService.ERR_INVALID_PARAMETERS, "invalid or existing folder name: " + groupName);
                return;
            }
            folders().add(groupName);
        }
        addConversationsToGroup(groupName, conversationIDList, callback);
    }

    public void renameConversationGroup(String oldName, String newName, V2TIMCallback callback) {
        synchronized (IMService.class) {
            if (mine(callback::onError) == null) {
                return;
            }
            if (!folders().contains(oldName) || newName == null || newName.isEmpty() || folders().contains(newName)) {
                callback.onError(IMService.ERR_INVALID_PARAMETERS, "cannot rename folder " + oldName + " to " + newName);
                return;
            }
            List<String> names = new ArrayList<>(folders());
            names.set(names.indexOf(oldName), newName);
            folders().clear();
            folders().addAll(names);
            for (IMService.Conversation c : IMService.conversationsOf(V2TIMManager.loginUser).values()) {
                int index = c.folders.indexOf(oldName);
                if (index >= 0) {
                    c.folders.set(index, newName);
                }
            }
        }
        callback.onSuccess();
    }

    public void deleteConversationGroup(String groupName, V2TIMCallback callback) {
        synchronized (IMService.class) {
            if (mine(callback::onError) == null) {
                return;
            }
            if (!folders().remove(groupName)) {
                callback.onError(IMService.ERR_INVALID_PARAMETERS, "folder not found: " + groupName);
                return;
            }
            for (IMService.Conversation c : IMService.conversationsOf(V2TIMManager.loginUser).values()) {
                c.folders.remove(groupName);
            }
        }
        callback.onSuccess();
    }

    public void addConversationsToGroup(String groupName, List<String> conversationIDList, V2TIMValueCallback<? super List<V2TIMConversationOperationResult>> callback) {
        changeFolder(groupName, conversationIDList, true, callback);
    }

    public void deleteConversationsFromGroup(String groupName, List<String> conversationIDList, V2TIMValueCallback<? super List<V2TIMConversationOperationResult>> callback) {
        changeFolder(groupName, conversationIDList, false, callback);
    }

    private void changeFolder(String groupName, List<String> conversationIDList, boolean add, V2TIMValueCallback<? super List<V2TIMConversationOperationResult>> callback) {
        List<V2TIMConversationOperationResult> results = new ArrayList<>();
        synchronized (IMService.class) {
            Map<String, IMService.Conversation> mine = mine(callback::onError);
            if (mine == null) {
                return;
            }
            if (!folders().contains(groupName)) {
                callback.onError(IMService.ERR_INVALID_PARAMETERS, "folder not found: " + groupName);
                return;
            }
            for (String id : conversationIDList) {
                IMService.Conversation c = mine.get(id);
                if (c != null) {
                    c.folders.remove(groupName);
                    if (add) {
                        c.folders.add(groupName);
                    }
                }
                results.add(result(id, c != null));
            }
        }
        callback.onSuccess(results);
    }

    /** The logged-in user's conversations among the IDs given (unknown IDs are left out). */
    public void getConversationList(List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        List<V2TIMConversation> list = new ArrayList<>();
        synchronized (IMService.class) {
            Map<String, IMService.Conversation> mine = V2TIMManager.loginUser == null ? null : IMService.conversationsOf(V2TIMManager.loginUser);
            if (mine == null) {
                callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String id : conversationIDList) {
                IMService.Conversation c = mine.get(id);
                if (c != null) {
                    list.add(toConversation(c));
                }
            }
        }
        callback.onSuccess(list);
    }
}
