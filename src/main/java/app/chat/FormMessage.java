/*
 * Attachment describing a form by id and title, with its field list held as one string rather than
 * as objects. The nested FormFieldInfo pairs a question with its value under its own JSON keys,
 * but nothing in this class converts between that type and the formFieldInfos string.
 */
package app.chat;

import annotation.AttachmentType;
import model.JsonConvertible;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(11110)
public class FormMessage extends BaseAttachment {
    @JsonField(name = "formId")
    private long formId;
    @JsonField(name = "title")
    private String title;
    @JsonField(name = "formFieldInfos")
    private String formFieldInfos;

    public final String getTitle() {
        return this.title;
    }

    public FormMessage() {
    }

    public final void setFormId(long value) {
        this.formId = value;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final void setFormFieldInfos(String value) {
        this.formFieldInfos = value;
    }

    public final String getFormFieldInfos() {
        return this.formFieldInfos;
    }

    /**
     * Static nested, so it can be built without a FormMessage instance; it implements
     * JsonConvertible instead of extending BaseAttachment.
     */
    public static final class FormFieldInfo implements JsonConvertible {
        @JsonField(name = "value")
        private String value;
        @JsonField(name = "question")
        private String question;

        public FormFieldInfo() {
        }

        public final String getValue() {
            return this.value;
        }

        public final void setValue(String value) {
            this.value = value;
        }

        public final String getQuestion() {
            return this.question;
        }

        public final void setQuestion(String value) {
            this.question = value;
        }
    }

}
