/*
 * Attachment of type 113 with one is_open integer; close() sets it to 0, which is also its
 * starting value.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 开关状态设置请求
 */
@AttachmentType(113)
public class OpenStatusRequest extends BaseAttachment {

    @JsonField("is_open")
    private int isOpen;

    public final void close() {
        this.isOpen = 0;
    }

}
