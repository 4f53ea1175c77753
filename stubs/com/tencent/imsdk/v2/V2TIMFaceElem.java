// Stand-in for the IM SDK's V2TIMFaceElem: the sticker of a face message.
package com.tencent.imsdk.v2;

public class V2TIMFaceElem extends V2TIMElem {
    public int index;
    public byte[] data;
}
