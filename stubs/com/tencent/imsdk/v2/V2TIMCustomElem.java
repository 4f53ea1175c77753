// Stand-in for the IM SDK's V2TIMCustomElem: the data of a custom message.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem extends V2TIMElem {
    public byte[] data;
    public String description;
    public byte[] extension;
}
