/*
 * Status report for one message session: both fields are set only in the constructor, and with no
 * setters, getters or no-arg constructor nothing in the class changes them afterwards.
 */
package app.chat;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(135)
public final  class MsgStatusMessage extends BaseAttachment {
    @JsonField(name = "msgSessionId")
    private String msgSessionId;
    @JsonField(name = "status")
    private int status;

    public MsgStatusMessage(String msgSessionId, int status) {
        this.msgSessionId = msgSessionId;
        this.status = status;
    }
}
