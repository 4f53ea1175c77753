/*
 * Write-only attachment carrying a push token; its JSON key, push_token, is written in snake case.
 */
package app.chat;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(110)
public class PushTokenMessage extends BaseAttachment {
    @JsonField(name = "push_token")
    private String pushToken;

    public final void setPushToken(String value) {
        this.pushToken = value;
    }
}
