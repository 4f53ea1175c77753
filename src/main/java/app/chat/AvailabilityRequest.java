/*
 * Attachment of type 11095 with one "available" flag that starts as true and has no setter.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 服务可用状态
 */
@AttachmentType(11095)
public class AvailabilityRequest extends BaseAttachment {

    @JsonField("available")
    private boolean available = true;

}
