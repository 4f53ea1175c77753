/*
 * Attachment type 41 carrying one integer result, read through getResult.
 */
package app.message2;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(value = 41)
public class SimpleResult extends BaseAttachment {

    @JsonField(name = "result")
    private int result;

    public final int getResult() {
        return this.result;
    }
}
