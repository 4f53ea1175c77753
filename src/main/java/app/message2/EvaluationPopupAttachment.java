/*
 * Read-only view of attachment type 50, with an evaluation count, session and message ids, a
 * message string and an auto-popup flag, each under its own JSON key. Only the flag is
 * interpreted, by isEvaluationAutoPopup.
 */
package app.message2;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

/**
 * 会话评价消息
 */
@AttachmentType(value = 50)
public class EvaluationPopupAttachment extends BaseAttachment {
    @JsonField(value = "evaluationTimes")
    private int evaluationTimes;
    /**
     * The JSON key is the lower-case sessionid, unlike the camel-case messageId below.
     */
    @JsonField(value = "sessionid")
    private long sessionId;
    @JsonField(value = "message")
    private String message;
    @JsonField(value = "messageId")
    private long messageId;
    /**
     * 为 1 时自动弹出评价
     */
    @JsonField(value = "evaluation_auto_popup")
    private int evaluationAutoPopup;

    public final int getEvaluationTimes() {
        return evaluationTimes;
    }

    public final long getSessionId() {
        return sessionId;
    }

    /**
     * True only for exactly 1, so the default 0 or any other number means no automatic popup.
     */
    public final boolean isEvaluationAutoPopup() {
        return evaluationAutoPopup == 1;
    }

    public final String getMessage() {
        return message;
    }

    public final long getMessageId() {
        return messageId;
    }
}
