// Stand-in for the IM SDK's V2TIMMessageSearchResultItem: the matched messages of one conversation (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageSearchResultItem {
    public String conversationID;
    public int messageCount;
    public List<V2TIMMessage> messageList = new ArrayList<>();
}
