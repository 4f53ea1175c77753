// Stand-in for the IM SDK's V2TIMGroupSearchParam: the keywords of a joined-group search and the fields they match.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupSearchParam {
    public List<String> keywordList;
    boolean searchGroupID;
    boolean searchGroupName;

    public void setSearchGroupID(boolean searchGroupID) {
        this.searchGroupID = searchGroupID;
    }

    public void setSearchGroupName(boolean searchGroupName) {
        this.searchGroupName = searchGroupName;
    }
}
