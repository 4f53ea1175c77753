/*
 * Attachment that carries one integer audit result, which can be read through getAuditResult and
 * has no setter.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;

@AttachmentType(value = 87)
public class AuditResultMessage extends BaseAttachment {

    @JsonField(value = "auditResult")
    private int auditResult;


    public final int getAuditResult() {
        return auditResult;
    }
}
