/*
 * Attachment of type 11037 that submits a WorksheetTemplate together with a session id, a params
 * string, a fromUser flag and a source type.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 提交模板请求
 */
@AttachmentType(11037)
public class TemplateSubmitRequest extends BaseAttachment {

    /**
     * The JSON key is "sessionId", not the "sessionid" of most other requests.
     */
    @JsonField("sessionId")
    private long sessionId;

    @JsonField("template")
    private WorksheetTemplate template;

    @JsonField("params")
    private String params;

    @JsonField("fromUser")
    private int fromUser;

    @JsonField("fromType")
    private String fromType;

    /**
     * fromUser starts at 0 and this sets it back to 0; no method gives it another value.
     */
    public final void resetFromUser() {
        this.fromUser = 0;
    }

    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public final void setTemplate(WorksheetTemplate template) {
        this.template = template;
    }

    public final void setParams(String params) {
        this.params = params;
    }

    public final void setFromType(String fromType) {
        this.fromType = fromType;
    }
}
