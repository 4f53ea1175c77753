// Stand-in for the IM SDK's V2TIMUserFullInfo: a user's profile (data; setters record which fields a setSelfInfo call changes).
package com.tencent.imsdk.v2;

import java.util.HashMap;

public class V2TIMUserFullInfo {
    final java.util.Set<String> modified = new java.util.HashSet<>();
    private String userID;
    private String nickName;
    private String faceUrl;
    private String selfSignature;
    private int gender;
    private int role;
    private int level;
    private long birthday;
    private int allowType;
    private HashMap<String, byte[]> customInfo;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        modified.add("userID");
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        modified.add("nickName");
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        modified.add("faceUrl");
        this.faceUrl = faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public void setSelfSignature(String selfSignature) {
        modified.add("selfSignature");
        this.selfSignature = selfSignature;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        modified.add("gender");
        this.gender = gender;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        modified.add("role");
        this.role = role;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        modified.add("level");
        this.level = level;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        modified.add("birthday");
        this.birthday = birthday;
    }

    public int getAllowType() {
        return allowType;
    }

    public void setAllowType(int allowType) {
        modified.add("allowType");
        this.allowType = allowType;
    }

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(HashMap<String, byte[]> customInfo) {
        modified.add("customInfo");
        this.customInfo = customInfo;
    }
}
