// Stand-in for the IM SDK's internal File message element.
package com.tencent.imsdk.message;

public class FileElement extends MessageBaseElement {
}
