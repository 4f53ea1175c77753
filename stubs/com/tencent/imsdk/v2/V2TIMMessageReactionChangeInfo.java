// Stand-in for the IM SDK's V2TIMMessageReactionChangeInfo: the changed reactions of one message, as the service notifies them (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageReactionChangeInfo {
    public String messageID;
    public List<V2TIMMessageReaction> reactionList = new ArrayList<>();
}
