package app.chat;

import app.annotation.AttachmentType;
import app.json.JsonField;
import app.attachment.BaseAttachment;

@AttachmentType(11059)
public class SessionIdMessage extends BaseAttachment {
    @JsonField(name = "sessionid")
    private Long sessionId;

    public final void setSessionId(Long value) {
        this.sessionId = value;
    }


}
