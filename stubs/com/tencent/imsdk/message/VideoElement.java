// Stand-in for the IM SDK's internal Video message element.
package com.tencent.imsdk.message;

public class VideoElement extends MessageBaseElement {
}
