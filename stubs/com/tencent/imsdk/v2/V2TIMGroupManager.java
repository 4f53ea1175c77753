// Stand-in for the IM SDK's V2TIMGroupManager: groups, members, join applications and attributes, answered from
// the in-memory IM service (IMService) for the logged-in user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK, which reports results asynchronously, every method here calls its callback, and
 * then any group listeners, on the caller's thread before it returns.
 */
public class V2TIMGroupManager {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 1;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 2;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 4;
    static final int MEMBER_PAGE_SIZE = 50;

    static final V2TIMGroupManager INSTANCE = new V2TIMGroupManager();

    protected V2TIMGroupManager() {
    }

    private interface Failure {
        void fail(int code, String desc);
    }

    /** The group if the logged-in user may act on it with at least minRole, else null after reporting why. */
    private static IMService.Group group(String groupID, int minRole, Failure failure) {
        String self = V2TIMManager.loginUser;
        if (self == null) {
            failure.fail(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        IMService.Group group = groupID != null ? IMService.groups.get(groupID) : null;
        if (group == null) {
            failure.fail(IMService.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
            return null;
        }
        IMService.Member member = group.members.get(self);
        if (member == null) {
            failure.fail(IMService.ERR_NOT_MEMBER, "not a group member");
            return null;
        }
        if (member.role < minRole) {
            failure.fail(IMService.ERR_PERMISSION_DENIED, "permission denied");
            return null;
        }
        return group;
    }

    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<? super String> callback) {
        String self = V2TIMManager.loginUser;
        if (self == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (info.getGroupType() == null || info.getGroupName() == null || info.getGroupName().isEmpty()) {
            callback.onError(IMService.ERR_INVALID_PARAMETERS, "groupType and groupName are required");
            return;
        }
        IMService.Group group = new IMService.Group();
        synchronized (IMService.class) {
            String groupID = info.getGroupID();
            if (groupID == null || groupID.isEmpty()) {
                groupID = "@TGS#" + (++IMService.groupCounter);
            } else if (IMService.groups.containsKey(groupID)) {
                callback.onError(IMService.ERR_GROUP_ID_IN_USE, "group ID in use: " + groupID);
                return;
            }
            group.groupID = groupID;
            group.type = info.getGroupType();
            group.name = info.getGroupName();
            group.faceUrl = info.getFaceUrl();
            group.notification = info.getNotification();
            group.createTime = IMService.now();
            // Work groups are entered by invitation only; public groups ask the admins; the others are open.
            group.addOpt = "Work".equals(group.type) ? 0 : "Public".equals(group.type) ? 1 : 2;
            group.approveOpt = "Work".equals(group.type) ? 2 : 1;
            IMService.groups.put(groupID, group);
            IMService.addMember(group, self, IMService.ROLE_OWNER);
            if (memberList != null) {
                for (V2TIMCreateGroupMemberInfo member : memberList) {
                    if (IMService.users.containsKey(member.getUserID()) && !group.members.containsKey(member.getUserID())) {
                        IMService.addMember(group, member.getUserID(), member.getRole() == IMService.ROLE_ADMIN ? IMService.ROLE_ADMIN : IMService.ROLE_MEMBER);
                    }
                }
            }
        }
        callback.onSuccess(group.groupID);
        for (V2TIMGroupListener listener : V2TIMManager.groupListeners) {
            listener.onGroupCreated(group.groupID);
        }
    }

    public void getJoinedGroupList(V2TIMValueCallback<? super List<V2TIMGroupInfo>> callback) {
        String self = V2TIMManager.loginUser;
        if (self == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMGroupInfo> list = new ArrayList<>();
        synchronized (IMService.class) {
            for (IMService.Group group : IMService.groups.values()) {
                if (group.members.containsKey(self)) {
                    list.add(IMService.groupInfo(group, self));
                }
            }
        }
        callback.onSuccess(list);
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<? super List<V2TIMGroupInfoResult>> callback) {
        String self = V2TIMManager.loginUser;
        if (self == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        synchronized (IMService.class) {
            for (String groupID : groupIDList) {
                V2TIMGroupInfoResult result = new V2TIMGroupInfoResult();
                IMService.Group group = IMService.groups.get(groupID);
                if (group == null) {
                    result.setResultCode(IMService.ERR_GROUP_NOT_FOUND);
                    result.setResultMessage("group not found: " + groupID);
                } else {
                    result.setGroupInfo(IMService.groupInfo(group, self));
                }
                list.add(result);
            }
        }
        callback.onSuccess(list);
    }

    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Group group = group(info.getGroupID(), IMService.ROLE_MEMBER, callback::onError);
            if (group == null) {
                return;
            }
            String self = V2TIMManager.loginUser;
            boolean admin = group.members.get(self).role >= IMService.ROLE_ADMIN;
            // Members of a work group may edit its name, notice and face; the other settings are the admins'.
            boolean profileOnly = info.modified.stream().allMatch(f -> f.equals("groupID") || f.equals("groupName") || f.equals("notification") || f.equals("faceUrl"));
            if (!admin && !(profileOnly && "Work".equals(group.type))) {
                callback.onError(IMService.ERR_PERMISSION_DENIED, "permission denied");
                return;
            }
            for (String field : info.modified) {
                switch (field) {
                    case "groupName": group.name = info.getGroupName(); break;
                    case "notification": group.notification = info.getNotification(); break;
                    case "faceUrl": group.faceUrl = info.getFaceUrl(); break;
                    case "isAllMuted": group.allMuted = info.isAllMuted(); break;
                    case "groupAddOpt": group.addOpt = info.getGroupAddOpt(); break;
                    case "groupApproveOpt": group.approveOpt = info.getGroupApproveOpt(); break;
                    default: break;
                }
            }
        }
        callback.onSuccess();
    }

    public void getGroupAttributes(String groupID, List<String> keyList, V2TIMValueCallback<? super Map<String, String>> callback) {
        Map<String, String> result = new LinkedHashMap<>();
        synchronized (IMService.class) {
            IMService.Group group = group(groupID, IMService.ROLE_MEMBER, callback::onError);
            if (group == null) {
                return;
            }
            for (Map.Entry<String, String> entry : group.attributes.entrySet()) {
                if (keyList == null || keyList.isEmpty() || keyList.contains(entry.getKey())) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        callback.onSuccess(result);
    }

    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Group group = group(groupID, IMService.ROLE_OWNER, callback::onError);
            if (group == null) {
                return;
            }
            IMService.Member target = group.members.get(userID);
            if (target == null) {
                callback.onError(IMService.ERR_NOT_MEMBER, "not a group member: " + userID);
                return;
            }
            group.members.get(V2TIMManager.loginUser).role = IMService.ROLE_MEMBER;
            target.role = IMService.ROLE_OWNER;
        }
        callback.onSuccess();
    }

    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<? super V2TIMGroupMemberInfoResult> callback) {
        List<V2TIMGroupMemberFullInfo> matching = new ArrayList<>();
        synchronized (IMService.class) {
            IMService.Group group = group(groupID, IMService.ROLE_MEMBER, callback::onError);
            if (group == null) {
                return;
            }
            for (IMService.Member member : group.members.values()) {
                boolean match = filter == V2TIM_GROUP_MEMBER_FILTER_ALL
                        || (filter & V2TIM_GROUP_MEMBER_FILTER_OWNER) != 0 && member.role == IMService.ROLE_OWNER
                        || (filter & V2TIM_GROUP_MEMBER_FILTER_ADMIN) != 0 && member.role == IMService.ROLE_ADMIN
                        || (filter & V2TIM_GROUP_MEMBER_FILTER_COMMON) != 0 && member.role == IMService.ROLE_MEMBER;
                if (match) {
                    matching.add(IMService.memberInfo(member));
                }
            }
        }
        // nextSeq is a plain offset into the filtered member list here, while the SDK treats it as
        // an opaque cursor; both start at 0 and return 0 on the last page. With 120 members, calls
        // with 0, 50 and 100 return 50, 50 and 20 members, with nextSeq 50, 100 and then 0.
        int from = (int) Math.min(nextSeq, matching.size());
        int to = Math.min(from + MEMBER_PAGE_SIZE, matching.size());
        V2TIMGroupMemberInfoResult result = new V2TIMGroupMemberInfoResult();
        result.setMemberInfoList(new ArrayList<>(matching.subList(from, to)));
        result.setNextSeq(to < matching.size() ? to : 0);
        callback.onSuccess(result);
    }

    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<? super List<V2TIMGroupMemberOperationResult>> callback) {
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<String> added = new ArrayList<>();
        synchronized (IMService.class) {
            IMService.Group group = group(groupID, IMService.ROLE_MEMBER, callback::onError);
            if (group == null) {
                return;
            }
            // Inviting is open to every member where the invite option allows anyone (2), else to the admins.
            if (group.approveOpt != 2 && group.members.get(V2TIMManager.loginUser).role < IMService.ROLE_ADMIN) {
                callback.onError(IMService.ERR_PERMISSION_DENIED, "permission denied");
                return;
            }
            for (String userID : userList) {
                V2TIMGroupMemberOperationResult result = new V2TIMGroupMemberOperationResult();
                result.setMemberID(userID);
                if (!IMService.users.containsKey(userID)) {
                    result.setResult(0);
                } else if (group.members.containsKey(userID)) {
                    result.setResult(2);
                } else {
                    IMService.addMember(group, userID, IMService.ROLE_MEMBER);
                    added.add(userID);
                    result.setResult(1);
                }
                results.add(result);
            }
        }
        callback.onSuccess(results);
        if (!added.isEmpty()) {
            for (V2TIMGroupListener listener : V2TIMManager.groupListeners) {
                listener.onMemberInvited(groupID, IMService.plainMember(V2TIMManager.loginUser), IMService.plainMembers(added));
            }
        }
    }

    /**
     * reason and duration are ignored in this stub, and only the kick itself is applied; the SDK
     * sends both to the server with the request.
     */
    public void kickGroupMember(String groupID, List<String> memberList, String reason, int duration, V2TIMValueCallback<? super List<V2TIMGroupMemberOperationResult>> callback) {
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<String> kicked = new ArrayList<>();
        synchronized (IMService.class) {
            IMService.Group group = group(groupID, IMService.ROLE_ADMIN, callback::onError);
            if (group == null) {
                return;
            }
            int selfRole = group.members.get(V2TIMManager.loginUser).role;
            for (String userID : memberList) {
                V2TIMGroupMemberOperationResult result = new V2TIMGroupMemberOperationResult();
                result.setMemberID(userID);
                IMService.Member member = group.members.get(userID);
                if (member == null || member.role >= selfRole) {
                    result.setResult(0);
                } else {
                    group.members.remove(userID);
                    kicked.add(userID);
                    result.setResult(1);
                }
                results.add(result);
            }
        }
        callback.onSuccess(results);
        if (!kicked.isEmpty()) {
            for (V2TIMGroupListener listener : V2TIMManager.groupListeners) {
                listener.onMemberKicked(groupID, IMService.plainMember(V2TIMManager.loginUser), IMService.plainMembers(kicked));
            }
        }
    }

    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Group group = group(groupID, IMService.ROLE_ADMIN, callback::onError);
            if (group == null) {
                return;
            }
            IMService.Member member = group.members.get(userID);
            if (member == null || member.role >= group.members.get(V2TIMManager.loginUser).role) {
                callback.onError(IMService.ERR_PERMISSION_DENIED, "cannot mute " + userID);
                return;
            }
            member.muteUntil = seconds > 0 ? IMService.now() + seconds : 0;
        }
        callback.onSuccess();
    }

    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Group group = group(groupID, IMService.ROLE_OWNER, callback::onError);
            if (group == null) {
                return;
            }
            IMService.Member member = group.members.get(userID);
            if (member == null || member.role == IMService.ROLE_OWNER || (role != IMService.ROLE_ADMIN && role != IMService.ROLE_MEMBER)) {
                callback.onError(IMService.ERR_INVALID_PARAMETERS, "cannot give " + userID + " role " + role);
                return;
            }
            member.role = role;
        }
        callback.onSuccess();
    }

    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Group group = group(groupID, IMService.ROLE_MEMBER, callback::onError);
            if (group == null) {
                return;
            }
            IMService.Member member = group.members.get(info.getUserID());
            boolean self = info.getUserID() != null && info.getUserID().equals(V2TIMManager.loginUser);
            if (member == null || (!self && group.members.get(V2TIMManager.loginUser).role < IMService.ROLE_ADMIN)) {
                callback.onError(IMService.ERR_PERMISSION_DENIED, "cannot change " + info.getUserID());
                return;
            }
            // Only the name card is stored; custom member fields that the SDK's
            // V2TIMGroupMemberFullInfo can carry are dropped here.
            member.nameCard = info.getNameCard();
        }
        callback.onSuccess();
    }

    public void getGroupApplicationList(V2TIMValueCallback<? super V2TIMGroupApplicationResult> callback) {
        String self = V2TIMManager.loginUser;
        if (self == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMGroupApplication> list = new ArrayList<>();
        int unread = 0;
        synchronized (IMService.class) {
            for (IMService.GroupApplication app : IMService.groupApplications) {
                IMService.Group group = IMService.groups.get(app.groupID);
                IMService.Member member = group != null ? group.members.get(self) : null;
                boolean mine = app.from.equals(self);
                if (!mine && (member == null || member.role < IMService.ROLE_ADMIN)) {
                    continue;
                }
                list.add(toApplication(app, self));
                if (!mine && app.handleStatus == 0 && !app.readBy.contains(self)) {
                    unread++;
                }
            }
        }
        V2TIMGroupApplicationResult result = new V2TIMGroupApplicationResult();
        result.setGroupApplicationList(list);
        result.setUnreadCount(unread);
        callback.onSuccess(result);
    }

    private static V2TIMGroupApplication toApplication(IMService.GroupApplication app, String viewer) {
        V2TIMGroupApplication application = new V2TIMGroupApplication();
        V2TIMUserFullInfo user = IMService.user(app.from);
        application.setGroupID(app.groupID);
        application.setFromUser(app.from);
        application.setFromUserNickName(user.getNickName());
        application.setFromUserFaceUrl(user.getFaceUrl());
        application.setAddTime(app.time);
        application.setRequestMsg(app.message);
        application.setHandledMsg(app.handledMessage);
        // Always 0, a request to join, in this stub; the SDK also reports applications that come
        // from invitations, with types 1 and 2.
        application.setApplicationType(0);
        application.setHandleStatus(app.handleStatus == 0 ? 0 : viewer.equals(app.handledBy) ? 2 : 1);
        application.setHandleResult(app.handleResult);
        return application;
    }

    public void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handleApplication(application, reason, true, callback);
    }

    public void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handleApplication(application, reason, false, callback);
    }

    private void handleApplication(V2TIMGroupApplication application, String reason, boolean agree, V2TIMCallback callback) {
        String groupID = application.getGroupID();
        String from = application.getFromUser();
        synchronized (IMService.class) {
            IMService.Group group = group(groupID, IMService.ROLE_ADMIN, callback::onError);
            if (group == null) {
                return;
            }
            IMService.GroupApplication found = null;
            for (IMService.GroupApplication app : IMService.groupApplications) {
                if (app.groupID.equals(groupID) && app.from.equals(from) && app.handleStatus == 0) {
                    found = app;
                }
            }
            if (found == null) {
                callback.onError(IMService.ERR_INVALID_PARAMETERS, "no pending application from " + from);
                return;
            }
            found.handleStatus = 1;
            found.handleResult = agree ? 1 : 0;
            found.handledBy = V2TIMManager.loginUser;
            found.handledMessage = reason;
            if (agree && !group.members.containsKey(from)) {
                IMService.addMember(group, from, IMService.ROLE_MEMBER);
            }
        }
        callback.onSuccess();
        if (agree) {
            for (V2TIMGroupListener listener : V2TIMManager.groupListeners) {
                listener.onMemberEnter(groupID, IMService.plainMembers(java.util.Collections.singletonList(from)));
            }
        }
    }

    public void setGroupApplicationRead(V2TIMCallback callback) {
        String self = V2TIMManager.loginUser;
        if (self == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (IMService.class) {
            for (IMService.GroupApplication app : IMService.groupApplications) {
                app.readBy.add(self);
            }
        }
        callback.onSuccess();
    }

    /** The joined groups whose ID or name (as the param selects) contains any of the keywords. */
    public void searchGroups(V2TIMGroupSearchParam param, V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        List<V2TIMGroupInfo> list = new ArrayList<>();
        synchronized (IMService.class) {
            String self = V2TIMManager.loginUser;
            if (self == null) {
                callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (IMService.Group group : IMService.groups.values()) {
                if (group.members.containsKey(self)
                        && ((param.searchGroupID && IMMessages.matches(group.groupID, param.keywordList, false))
                        || (param.searchGroupName && IMMessages.matches(group.name, param.keywordList, false)))) {
                    list.add(IMService.groupInfo(group, self));
                }
            }
        }
        callback.onSuccess(list);
    }

    /** Per joined group (or the groups named), the members whose ID, nickname, remark or name card contains a keyword. */
    public void searchGroupMembers(V2TIMGroupMemberSearchParam param,
                                   V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>> callback) {
        HashMap<String, List<V2TIMGroupMemberFullInfo>> found = new HashMap<>();
        synchronized (IMService.class) {
            String self = V2TIMManager.loginUser;
            if (self == null) {
                callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (IMService.Group group : IMService.groups.values()) {
                if (!group.members.containsKey(self) || (param.groupIDList != null && !param.groupIDList.contains(group.groupID))) {
                    continue;
                }
                List<V2TIMGroupMemberFullInfo> members = new ArrayList<>();
                for (IMService.Member member : group.members.values()) {
                    V2TIMGroupMemberFullInfo info = IMService.memberInfo(member);
                    if ((param.searchMemberUserID && IMMessages.matches(info.getUserID(), param.keywordList, false))
                            || (param.searchMemberNickName && IMMessages.matches(info.getNickName(), param.keywordList, false))
                            || (param.searchMemberRemark && IMMessages.matches(info.getFriendRemark(), param.keywordList, false))
                            || (param.searchMemberNameCard && IMMessages.matches(info.getNameCard(), param.keywordList, false))) {
                        members.add(info);
                    }
                }
                if (!members.isEmpty()) {
                    found.put(group.groupID, members);
                }
            }
        }
        callback.onSuccess(found);
    }
}
