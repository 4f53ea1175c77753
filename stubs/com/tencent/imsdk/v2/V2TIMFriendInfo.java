// Stand-in for the IM SDK's V2TIMFriendInfo: a friend entry (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

import java.util.HashMap;

/**
 * Holds one friend entry with plain accessors. The custom-info map and the profile are stored and
 * returned by reference, and they stay null until set.
 */
public class V2TIMFriendInfo {
    private String userID;
    private String friendRemark;
    private long friendAddTime;
    private HashMap<String, byte[]> friendCustomInfo;
    private V2TIMUserFullInfo userProfile;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public long getFriendAddTime() {
        return friendAddTime;
    }

    public void setFriendAddTime(long friendAddTime) {
        this.friendAddTime = friendAddTime;
    }

    public HashMap<String, byte[]> getFriendCustomInfo() {
        return friendCustomInfo;
    }

    public void setFriendCustomInfo(HashMap<String, byte[]> friendCustomInfo) {
        this.friendCustomInfo = friendCustomInfo;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(V2TIMUserFullInfo userProfile) {
        this.userProfile = userProfile;
    }
}
