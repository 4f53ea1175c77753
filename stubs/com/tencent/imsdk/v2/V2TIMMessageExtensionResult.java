// Stand-in for the IM SDK's V2TIMMessageExtensionResult: the result of setting or deleting one message extension (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

public class V2TIMMessageExtensionResult {
    public int resultCode;
    public String resultInfo;
    public V2TIMMessageExtension extension;
}
