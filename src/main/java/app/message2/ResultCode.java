/*
 * Attachment type 11055 carrying one integer result, which is 0 if the field is never set.
 */
package app.message2;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(value = 11055)
public class ResultCode extends BaseAttachment {

    @JsonField(name = "result")
    private int result;

    public final int getResult() {
        return this.result;
    }
}
