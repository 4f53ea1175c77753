/*
 * Attachment of type 220 that sends a question by session, question id, template id and title,
 * plus an operate type and an integer type.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 问题请求
 */
@AttachmentType(220)
public class QuestionReplyRequest extends BaseAttachment {

    /**
     * 会话id
     */
    @JsonField("sessionid")
    private long sessionId;

    /**
     * 问题id
     */
    @JsonField("questionId")
    private long questionId;

    /**
     * 模板id
     */
    @JsonField("templateId")
    private long templateId;

    /**
     * 问题文本内容
     */
    @JsonField("title")
    private String title;

    /**
     * Starts at 1; resetOperateType puts it back to 1, and no method sets any other value.
     */
    @JsonField("operate_type")
    private int operateType = 1;

    /**
     * Stays 0 unless setType is called.
     */
    @JsonField("type")
    private int type;

    public final void resetOperateType() {
        this.operateType = 1;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * Like the other setters here, it stores the value as given without checks.
     */
    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public final void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

}
