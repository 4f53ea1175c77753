/*
 * Attachment that carries a session id and a list of question entries. Each entry wraps a single
 * string value.
 */
package app.message2;

import java.util.List;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;
import model.JsonConvertible;

@AttachmentType (value = 25)
public class QuestionListMessage extends BaseAttachment {

    @JsonField(value = "sessionid")
    private long sessionId;

    @JsonField(value = "questionContents")
    private List<QuestionContent> questionContents;


    public final long getSessionId() {
        return sessionId;
    }

    public final List<QuestionContent> getQuestionContents() {
        return questionContents;
    }

    // Element type of the question list. Only its value string is kept, and it can only be read.
    public static final class QuestionContent implements JsonConvertible {

        @JsonField(value = "value")
        private String value;

        public final String getValue() {
            return value;
        }
    }
}
