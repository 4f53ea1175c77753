/*
 * Read-only view of attachment type 55: a button flag, an int body, a session id and a message
 * string, each mapped to its JSON key.
 */
package app.message2;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

/**
 * 评价提示
 */
@AttachmentType(value = 55)
public class EvaluationPromptAttachment extends BaseAttachment {
    /**
     * 展示评价按钮，默认 1
     */
    @JsonField(value = "showEvaluationButton")
    private int showEvaluationButton = 1;

    /**
     * Typed as int, so body carries a number here, not text.
     */
    @JsonField(value = "body")
    private int body;

    @JsonField(value = "sessionid")
    private long sessionId;

    @JsonField(value = "message")
    private String message;

    /**
     * Returns the raw int rather than a boolean; it stays 1 until something assigns the field
     * another value.
     */
    public final int getShowEvaluationButton() {
        return showEvaluationButton;
    }

    public final int getBody() {
        return body;
    }

    public final long getSessionId() {
        return sessionId;
    }

    public final String getMessage() {
        return message;
    }
}
