/*
 * Attachment whose only content is a long session id, read through getSessionId and with no
 * setter.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;

@AttachmentType(value = 59)
public class SessionIdMessage extends BaseAttachment {

    @JsonField(value = "sessionid")
    private long sessionId;


    public final long getSessionId() {
        return sessionId;
    }
}
