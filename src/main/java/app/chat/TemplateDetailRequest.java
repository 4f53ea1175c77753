/*
 * Attachment of type 11052 that asks for one template by its long id, with a source type and a
 * version.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 获取模板详细信息请求
 */
@AttachmentType(11052)
public class TemplateDetailRequest extends BaseAttachment {

    @JsonField("id")
    private long id;

    @JsonField("fromType")
    private String fromType;

    /**
     * A String here, unlike the int version fields in SessionStartRequest and ChatSessionRequest.
     */
    @JsonField("version")
    private String version;

    public final void setId(long id) {
        this.id = id;
    }

    public final void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
}
