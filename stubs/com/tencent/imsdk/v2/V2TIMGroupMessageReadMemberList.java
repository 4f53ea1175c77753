// Stand-in for the IM SDK's V2TIMGroupMessageReadMemberList: a page of the members who have (or have not) read a group message (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupMessageReadMemberList {
    public List<V2TIMGroupMemberInfo> memberInfoList = new ArrayList<>();
    public long nextSeq;
    public boolean isFinished;
}
