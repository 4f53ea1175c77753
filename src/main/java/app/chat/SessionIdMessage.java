/*
 * Carries only a session id, as a boxed Long so it can hold null, under the key sessionid.
 */
package app.chat;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(11059)
public class SessionIdMessage extends BaseAttachment {
    @JsonField(name = "sessionid")
    private Long sessionId;

    public final void setSessionId(Long value) {
        this.sessionId = value;
    }


}
