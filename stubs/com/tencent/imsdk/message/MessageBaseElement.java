// Stand-in for the IM SDK's internal message element: the base of the element kinds, tagged by elementType.
package com.tencent.imsdk.message;

public class MessageBaseElement {
    protected int elementType;
}
