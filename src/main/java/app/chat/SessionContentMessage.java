/*
 * Attachment pairing a session id with content text. getContent overrides the base class to return
 * that text, and the session id goes out under the lowercase key sessionid.
 */
package app.chat;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(24)
public class SessionContentMessage extends BaseAttachment {
    @JsonField(name = "sessionid")
    private long sessionId;
    @JsonField(name = "content")
    private String content;

    @Override
    public String getContent() {
        return this.content;
    }

    public final void setSessionId(long value) {
        this.sessionId = value;
    }

    public final void setContent(String value) {
        this.content = value;
    }
}
