// Stand-in for the IM SDK's V2TIMConversationListFilter: which conversations a list request keeps (data only).
package com.tencent.imsdk.v2;

public class V2TIMConversationListFilter {
    private long markType;
    private String conversationGroup;

    public long getMarkType() {
        return markType;
    }

    public void setMarkType(long markType) {
        this.markType = markType;
    }

    public String getConversationGroup() {
        return conversationGroup;
    }

    public void setConversationGroup(String conversationGroup) {
        this.conversationGroup = conversationGroup;
    }
}
