/*
 * Attachment type 701 carrying an access token string, returned as is by getAccessToken.
 */
package app.message2;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(value = 701)
public class TokenResult extends BaseAttachment {


    @JsonField(name = "accessToken")
    private String accessToken;

    public final String getAccessToken() {
        return this.accessToken;
    }
}
