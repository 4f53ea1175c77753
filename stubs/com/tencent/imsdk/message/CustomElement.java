// Stand-in for the IM SDK's internal Custom message element.
package com.tencent.imsdk.message;

public class CustomElement extends MessageBaseElement {
}
