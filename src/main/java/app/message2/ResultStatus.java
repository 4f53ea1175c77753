/*
 * Attachment type 13002 carrying an integer code and a message string, each exposed read-only
 * through its own getter.
 */
package app.message2;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(value = 13002)
public class ResultStatus extends BaseAttachment {


    @JsonField(name = "code")
    private int code;

    @JsonField(name = "message")
    private String message;

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }
}
