/*
 * Read-only holder for attachment type 10102, with a session id under the lower-case key sessionid
 * and a message string. It has no parsing of its own.
 */
package app.message2;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(value = 10102)
public class SessionMessageAttachment extends BaseAttachment {
    @JsonField(value = "sessionid")
    private long sessionId;

    @JsonField(value = "message")
    private String message;

    public final long getSessionId() {
        return sessionId;
    }

    public final String getMessage() {
        return message;
    }
}
