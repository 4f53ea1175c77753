// Stand-in for the IM SDK's V2TIMMessageExtension: one key/value extension of a message (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

public class V2TIMMessageExtension {
    public String extensionKey;
    public String extensionValue;
}
