// Stand-in for the IM SDK's V2TIMMessageReaction: one reaction of a message: its count, whether the viewer reacted, the first users (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageReaction {
    public String reactionID;
    public int totalUserCount;
    public boolean reactedByMyself;
    public List<V2TIMUserFullInfo> partialUserList = new ArrayList<>();
}
