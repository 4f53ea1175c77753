/*
 * Attachment with a session id and both a plain and a rich message string. getContent and
 * getMessage both return the plain text, and the rich form is reached only through getRichMessage.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;

@AttachmentType(value = 70)
public class RichMessage extends BaseAttachment {


    @JsonField(value = "sessionid")
    private long sessionId;

    @JsonField(value = "message")
    private String message;

    @JsonField(value = "richmessage")
    private String richmessage;

    @Override
    public String getContent() {
        return message;
    }

    public final String getRichMessage() {
        return richmessage;
    }

    public final String getMessage() {
        return message;
    }

    public final long getSessionId() {
        return sessionId;
    }
}
