// Stand-in for the IM SDK's V2TIMGroupInfo: a group's profile as the current user sees it (data; setters record which fields a setGroupInfo call changes).
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    final java.util.Set<String> modified = new java.util.HashSet<>();
    private String groupID;
    private String groupType;
    private String groupName;
    private String notification;
    private String faceUrl;
    private String owner;
    private int memberCount;
    private boolean isAllMuted;
    private int groupAddOpt;
    private int groupApproveOpt;
    private int role;
    private long joinTime;
    private long createTime;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        modified.add("groupID");
        this.groupID = groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        modified.add("groupType");
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        modified.add("groupName");
        this.groupName = groupName;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        modified.add("notification");
        this.notification = notification;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        modified.add("faceUrl");
        this.faceUrl = faceUrl;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        modified.add("owner");
        this.owner = owner;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        modified.add("memberCount");
        this.memberCount = memberCount;
    }

    public boolean isAllMuted() {
        return isAllMuted;
    }

    public void setAllMuted(boolean isAllMuted) {
        modified.add("isAllMuted");
        this.isAllMuted = isAllMuted;
    }

    public int getGroupAddOpt() {
        return groupAddOpt;
    }

    public void setGroupAddOpt(int groupAddOpt) {
        modified.add("groupAddOpt");
        this.groupAddOpt = groupAddOpt;
    }

    public int getGroupApproveOpt() {
        return groupApproveOpt;
    }

    public void setGroupApproveOpt(int groupApproveOpt) {
        modified.add("groupApproveOpt");
        this.groupApproveOpt = groupApproveOpt;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        modified.add("role");
        this.role = role;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        modified.add("joinTime");
        this.joinTime = joinTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        modified.add("createTime");
        this.createTime = createTime;
    }

    // The in-memory service keeps no group introduction.
    private String introduction;

    /**
     * Always null here, because this stub has no setter for it; the SDK's V2TIMGroupInfo also
     * offers setIntroduction.
     */
    public String getIntroduction() {
        return introduction;
    }
}
