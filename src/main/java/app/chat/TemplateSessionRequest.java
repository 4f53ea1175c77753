/*
 * Attachment of type 11035 that names a template within a session by two long ids, both 0 until
 * setSessionId and setTemplateId are called.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 会话内模板请求
 */
@AttachmentType(11035)
public class TemplateSessionRequest extends BaseAttachment {

    @JsonField("sessionid")
    private long  sessionId;

    @JsonField("templateId")
    private long  templateId;

    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public final void setTemplateId(long templateId) {
        this.templateId = templateId;
    }
}
