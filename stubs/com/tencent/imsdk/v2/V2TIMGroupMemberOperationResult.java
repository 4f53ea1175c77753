// Stand-in for the IM SDK's V2TIMGroupMemberOperationResult: the result of a member operation for one user (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberOperationResult {
    private String memberID;
    private int result;

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
