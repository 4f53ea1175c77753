// Stand-in for the IM SDK's V2TIMFriendSearchParam: the keywords of a friend search and the fields they match.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMFriendSearchParam {
    public List<String> keywordList;
    boolean searchUserID;
    boolean searchNickName;
    boolean searchRemark;

    public void setSearchUserID(boolean searchUserID) {
        this.searchUserID = searchUserID;
    }

    public void setSearchNickName(boolean searchNickName) {
        this.searchNickName = searchNickName;
    }

    public void setSearchRemark(boolean searchRemark) {
        this.searchRemark = searchRemark;
    }
}
