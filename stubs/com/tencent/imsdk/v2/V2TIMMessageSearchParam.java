// Stand-in for the IM SDK's V2TIMMessageSearchParam: what a local message search matches (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageSearchParam {
    public List<String> keywordList;
    public int keywordListMatchType;
    public String conversationID;
    public long searchTimePosition;
    public long searchTimePeriod;
    public List<String> senderUserIDList;
    public List<Integer> messageTypeList;
    public int pageIndex;
    public int pageSize = 100;
}
