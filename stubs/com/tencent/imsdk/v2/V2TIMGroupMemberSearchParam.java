// Stand-in for the IM SDK's V2TIMGroupMemberSearchParam: the keywords of a member search, its groups and fields.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupMemberSearchParam {
    public List<String> keywordList;
    public List<String> groupIDList;
    boolean searchMemberUserID;
    boolean searchMemberNickName;
    boolean searchMemberRemark;
    boolean searchMemberNameCard;

    public void setSearchMemberUserID(boolean value) {
        searchMemberUserID = value;
    }

    public void setSearchMemberNickName(boolean value) {
        searchMemberNickName = value;
    }

    public void setSearchMemberRemark(boolean value) {
        searchMemberRemark = value;
    }

    public void setSearchMemberNameCard(boolean value) {
        searchMemberNameCard = value;
    }
}
