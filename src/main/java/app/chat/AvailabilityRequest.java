package app.chat;

import attachment.BaseAttachment;
import json.JsonField;
import protocol.AttachmentType;

/**
 * 服务可用状态
 */
@AttachmentType(11095)
public class AvailabilityRequest extends BaseAttachment {

    /**
     * Always true, since there is no setter.
     */
    @JsonField("available")
    private boolean available = true;

}
