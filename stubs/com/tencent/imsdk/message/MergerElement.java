// Stand-in for the IM SDK's internal Merger message element.
package com.tencent.imsdk.message;

public class MergerElement extends MessageBaseElement {
}
