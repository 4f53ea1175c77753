// Stand-in for the IM SDK's V2TIMMessageReceipt: the read state of one message (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    public String msgID;
    public String userID;
    public String groupID;
    public boolean isPeerRead;
    public long readCount;
    public long unreadCount;
    public long timestamp;
}
