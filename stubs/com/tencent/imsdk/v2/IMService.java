// Stand-in for the cloud IM service: users, profiles, friends, applications, blacklists, groups, members and
// conversations kept in memory on this machine; the V2TIM managers answer from it for the logged-in user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Users, friends, blacklists, groups and conversations are held only in this process's static
 * maps, so every user here shares one machine and nothing outlasts the process, unlike the IM
 * service, which keeps this state on its servers.
 */
final class IMService {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_USER_NOT_FOUND = 70107;
    static final int ERR_FRIEND_EXISTS = 30501;
    static final int ERR_NOT_FRIEND = 30008;
    static final int ERR_IN_PEER_BLACKLIST = 30515;
    static final int ERR_ADD_FRIEND_DENIED = 30516;
    static final int ERR_APPLICATION_NOT_FOUND = 30614;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_PERMISSION_DENIED = 10007;
    static final int ERR_NOT_MEMBER = 10007;
    static final int ERR_ALREADY_MEMBER = 10013;
    static final int ERR_OWNER_CANNOT_QUIT = 10009;
    static final int ERR_JOIN_FORBIDDEN = 10014;
    static final int ERR_GROUP_ID_IN_USE = 10021;

    static final int ROLE_MEMBER = 200;
    static final int ROLE_ADMIN = 300;
    static final int ROLE_OWNER = 400;

    static final class Friend {
        String remark;
        long addTime;
    }

    static final class FriendApplication {
        String from;
        String to;
        String wording;
        String source;
        long time;
        boolean read;
    }

    static final class Member {
        String userID;
        int role;
        String nameCard;
        long muteUntil;
        long joinTime;
    }

    static final class Group {
        String groupID;
        String type;
        String name;
        String notification;
        String faceUrl;
        boolean allMuted;
        int addOpt;
        int approveOpt;
        long createTime;
        final Map<String, Member> members = new LinkedHashMap<>();
        final Map<String, String> attributes = new LinkedHashMap<>();
    }

    static final class GroupApplication {
        String groupID;
        String from;
        String message;
        long time;
        int handleStatus;
        int handleResult;
        String handledBy;
        String handledMessage;
        final Set<String> readBy = new LinkedHashSet<>();
    }

    static final class Conversation {
        String conversationID;
        String groupID;
        String userID;
        int recvOpt;
        int unreadCount;
        boolean pinned;
        String draftText;
        long draftTimestamp;
        long orderKey;
        final List<Long> marks = new ArrayList<>();
        final List<String> folders = new ArrayList<>();
    }

    static final Map<String, V2TIMUserFullInfo> users = new LinkedHashMap<>();
    static final Map<String, Map<String, Friend>> friends = new LinkedHashMap<>();
    static final Map<String, Set<String>> blacklists = new LinkedHashMap<>();
    static final List<FriendApplication> friendApplications = new ArrayList<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    static final List<GroupApplication> groupApplications = new ArrayList<>();
    static final Map<String, Map<String, Conversation>> conversations = new LinkedHashMap<>();
    static final Map<String, Set<String>> conversationFolders = new LinkedHashMap<>();
    static int groupCounter;
    static long orderCounter;

    private IMService() {
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * An unknown userID gets a fresh profile here instead of an error, whereas the IM service only
     * knows accounts that were imported or have logged in.
     */
    static V2TIMUserFullInfo user(String userID) {
        V2TIMUserFullInfo info = users.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.setUserID(userID);
            // A new account asks the user to confirm each friend request.
            info.setAllowType(1);
            users.put(userID, info);
        }
        return info;
    }

    static Map<String, Friend> friendsOf(String userID) {
        return friends.computeIfAbsent(userID, k -> new LinkedHashMap<>());
    }

    static Set<String> blacklistOf(String userID) {
        return blacklists.computeIfAbsent(userID, k -> new LinkedHashSet<>());
    }

    static Map<String, Conversation> conversationsOf(String userID) {
        return conversations.computeIfAbsent(userID, k -> new LinkedHashMap<>());
    }

    static V2TIMFriendInfo friendInfo(String owner, String userID) {
        V2TIMFriendInfo info = new V2TIMFriendInfo();
        info.setUserID(userID);
        Friend friend = friendsOf(owner).get(userID);
        if (friend != null) {
            info.setFriendRemark(friend.remark);
            info.setFriendAddTime(friend.addTime);
        }
        info.setUserProfile(users.get(userID));
        return info;
    }

    static void befriend(String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            if (!friendsOf(pair[0]).containsKey(pair[1])) {
                Friend friend = new Friend();
                friend.addTime = now();
                friendsOf(pair[0]).put(pair[1], friend);
            }
        }
        friendApplications.removeIf(app -> (app.from.equals(a) && app.to.equals(b)) || (app.from.equals(b) && app.to.equals(a)));
    }

    static V2TIMFriendOperationResult operationResult(String userID, int code, String info) {
        V2TIMFriendOperationResult result = new V2TIMFriendOperationResult();
        result.setUserID(userID);
        result.setResultCode(code);
        result.setResultInfo(info);
        return result;
    }

    static V2TIMGroupMemberFullInfo memberInfo(Member member) {
        V2TIMGroupMemberFullInfo info = new V2TIMGroupMemberFullInfo();
        V2TIMUserFullInfo user = user(member.userID);
        info.setUserID(member.userID);
        info.setNickName(user.getNickName());
        info.setFaceUrl(user.getFaceUrl());
        info.setNameCard(member.nameCard);
        String viewer = V2TIMManager.loginUser;
        Friend friend = viewer != null ? friendsOf(viewer).get(member.userID) : null;
        info.setFriendRemark(friend != null ? friend.remark : null);
        info.setRole(member.role);
        info.setMuteUntil(member.muteUntil);
        info.setJoinTime(member.joinTime);
        return info;
    }

    static V2TIMGroupInfo groupInfo(Group group, String viewer) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(group.groupID);
        info.setGroupType(group.type);
        info.setGroupName(group.name);
        info.setNotification(group.notification);
        info.setFaceUrl(group.faceUrl);
        info.setAllMuted(group.allMuted);
        info.setGroupAddOpt(group.addOpt);
        info.setGroupApproveOpt(group.approveOpt);
        info.setMemberCount(group.members.size());
        info.setCreateTime(group.createTime);
        for (Member member : group.members.values()) {
            if (member.role == ROLE_OWNER) {
                info.setOwner(member.userID);
            }
        }
        Member self = group.members.get(viewer);
        info.setRole(self != null ? self.role : 0);
        info.setJoinTime(self != null ? self.joinTime : 0);
        info.modified.clear();
        return info;
    }

    static void addMember(Group group, String userID, int role) {
        Member member = new Member();
        member.userID = userID;
        member.role = role;
        member.joinTime = now();
        group.members.put(userID, member);
        touchConversation(userID, "group_" + group.groupID, group.groupID, null);
    }

    static Conversation touchConversation(String owner, String conversationID, String groupID, String userID) {
        Conversation conversation = conversationsOf(owner).get(conversationID);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.conversationID = conversationID;
            conversation.groupID = groupID;
            conversation.userID = userID;
            conversationsOf(owner).put(conversationID, conversation);
        }
        conversation.orderKey = ++orderCounter;
        return conversation;
    }

    static V2TIMGroupMemberInfo plainMember(String userID) {
        V2TIMGroupMemberInfo info = new V2TIMGroupMemberInfo();
        V2TIMUserFullInfo user = user(userID);
        info.setUserID(userID);
        info.setNickName(user.getNickName());
        info.setFaceUrl(user.getFaceUrl());
        return info;
    }

    static List<V2TIMGroupMemberInfo> plainMembers(List<String> userIDs) {
        List<V2TIMGroupMemberInfo> list = new ArrayList<>();
        for (String userID : userIDs) {
            list.add(plainMember(userID));
        }
        return list;
    }
}
