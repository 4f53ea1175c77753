// Stand-in for the IM SDK's internal Text message element.
package com.tencent.imsdk.message;

public class TextElement extends MessageBaseElement {
}
