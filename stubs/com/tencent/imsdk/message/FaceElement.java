// Stand-in for the IM SDK's internal Face message element.
package com.tencent.imsdk.message;

public class FaceElement extends MessageBaseElement {
}
