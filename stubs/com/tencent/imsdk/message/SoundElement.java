// Stand-in for the IM SDK's internal Sound message element.
package com.tencent.imsdk.message;

public class SoundElement extends MessageBaseElement {
}
