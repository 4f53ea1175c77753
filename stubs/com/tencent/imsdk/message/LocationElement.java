// Stand-in for the IM SDK's internal Location message element.
package com.tencent.imsdk.message;

public class LocationElement extends MessageBaseElement {
}
