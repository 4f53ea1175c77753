// Stand-in for the IM SDK's V2TIMMessage: one message as the in-memory service (IMMessages) shows it to a user.
package com.tencent.imsdk.v2;

/**
 * Fields are public and most have no getters here, unlike the SDK class, which keeps its state
 * behind getters such as getMsgID and getElemType.
 */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_ELEM_TYPE_MERGER = 10;

    public String msgID;
    public String sender;
    public String nickName;
    public String faceUrl;
    /** The peer of a C2C message (the other user, seen from the viewer); null for a group message. */
    public String userID;
    public String groupID;
    public long timestamp;
    public long seq;
    public boolean isSelf;
    public int status = V2TIM_MSG_STATUS_SENDING;
    public int elemType = V2TIM_ELEM_TYPE_NONE;
    public V2TIMTextElem textElem;
    public V2TIMCustomElem customElem;
    public V2TIMImageElem imageElem;
    public V2TIMSoundElem soundElem;
    public V2TIMVideoElem videoElem;
    public V2TIMFileElem fileElem;
    public V2TIMFaceElem faceElem;
    public V2TIMMergerElem mergerElem;
    public String localCustomData;
    public String cloudCustomData;
    public boolean needReadReceipt;
    public boolean supportMessageExtension;
    public V2TIMUserFullInfo revokerInfo;
    public String revokeReason;

    public boolean isNeedReadReceipt() {
        return needReadReceipt;
    }

    public void setNeedReadReceipt(boolean needReadReceipt) {
        this.needReadReceipt = needReadReceipt;
    }

    public boolean isSupportMessageExtension() {
        return supportMessageExtension;
    }

    public void setSupportMessageExtension(boolean supportMessageExtension) {
        this.supportMessageExtension = supportMessageExtension;
    }
}
