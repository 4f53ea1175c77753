// Stand-in for the IM SDK's V2TIMMessageReactionResult: the reactions of one message in a batch query (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageReactionResult {
    public int resultCode;
    public String resultInfo;
    public String messageID;
    public List<V2TIMMessageReaction> reactionList = new ArrayList<>();
}
