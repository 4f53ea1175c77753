// Stand-in for the IM SDK's V2TIMMessageReactionUserResult: a page of the users of one reaction (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageReactionUserResult {
    public List<V2TIMUserFullInfo> userInfoList = new ArrayList<>();
    public int nextSeq;
    public boolean isFinished;
}
