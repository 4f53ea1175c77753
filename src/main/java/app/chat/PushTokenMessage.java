package app.chat;

import app.annotation.AttachmentType;
import app.json.JsonField;
import app.attachment.BaseAttachment;

@AttachmentType(110)
public class PushTokenMessage extends BaseAttachment {
    @JsonField(name = "push_token")
    private String pushToken;

    public final void setPushToken(String value) {
        this.pushToken = value;
    }
}
