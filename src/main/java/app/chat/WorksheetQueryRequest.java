/*
 * Attachment of type 11054 that asks for one work sheet by its long id and a source type, both set
 * only through their setters.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 获取工单信息请求
 */
@AttachmentType(11054)
public class WorksheetQueryRequest extends BaseAttachment {

    @JsonField("id")
    private long id;

    @JsonField("fromType")
    private String fromType;

    public final void setId(long id) {
        this.id = id;
    }

    public final void setFromType(String fromType) {
        this.fromType = fromType;
    }
}
