// Stand-in for the IM SDK's V2TIMMessageListGetOption: which page of a conversation's history to get.
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * The options have setters only in this stub, while the SDK class also offers matching getters
 * such as getCount.
 */
public class V2TIMMessageListGetOption {
    public static final int V2TIM_GET_CLOUD_OLDER_MSG = 1;
    public static final int V2TIM_GET_CLOUD_NEWER_MSG = 2;
    public static final int V2TIM_GET_LOCAL_OLDER_MSG = 3;
    public static final int V2TIM_GET_LOCAL_NEWER_MSG = 4;

    String userID;
    String groupID;
    int count;
    int getType = V2TIM_GET_CLOUD_OLDER_MSG;
    V2TIMMessage lastMsg;
    long lastMsgSeq = -1;
    long getTimeBegin;
    long getTimePeriod;
    List<Integer> messageTypeList;
    List<Long> messageSeqList;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGetType(int getType) {
        this.getType = getType;
    }

    public void setLastMsg(V2TIMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setLastMsgSeq(long lastMsgSeq) {
        this.lastMsgSeq = lastMsgSeq;
    }

    public void setGetTimeBegin(long getTimeBegin) {
        this.getTimeBegin = getTimeBegin;
    }

    public void setGetTimePeriod(long getTimePeriod) {
        this.getTimePeriod = getTimePeriod;
    }

    public void setMessageTypeList(List<Integer> messageTypeList) {
        this.messageTypeList = messageTypeList;
    }

    public void setMessageSeqList(List<Long> messageSeqList) {
        this.messageSeqList = messageSeqList;
    }
}
