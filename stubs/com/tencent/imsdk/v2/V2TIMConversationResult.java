// Stand-in for the IM SDK's V2TIMConversationResult: a page of conversations (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    private long nextSeq;
    private boolean isFinished;
    private List<V2TIMConversation> conversationList;

    public long getNextSeq() {
        return nextSeq;
    }

    public void setNextSeq(long nextSeq) {
        this.nextSeq = nextSeq;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }

    public void setConversationList(List<V2TIMConversation> conversationList) {
        this.conversationList = conversationList;
    }
}
