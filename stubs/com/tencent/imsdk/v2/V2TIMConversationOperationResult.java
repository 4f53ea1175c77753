// Stand-in for the IM SDK's V2TIMConversationOperationResult: the result of a conversation operation (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

public class V2TIMConversationOperationResult {
    private String conversationID;
    private int resultCode;
    private String resultInfo;

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }
}
