// Stand-in for the IM SDK's internal GroupTips message element.
package com.tencent.imsdk.message;

public class GroupTipsElement extends MessageBaseElement {
}
