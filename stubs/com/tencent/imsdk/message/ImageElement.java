// Stand-in for the IM SDK's internal Image message element.
package com.tencent.imsdk.message;

public class ImageElement extends MessageBaseElement {
}
