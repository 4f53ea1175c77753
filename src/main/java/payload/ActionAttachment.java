package payload;

import json.JsonField;
import message.attachment.BaseAttachment;
import robot.AttachmentBuilder;
import tag.MessageType2;

/** The question the user tapped in a robot's reply list (TextReplyHolder): its text, its action and how it shows. */
@MessageType2("action")
public class ActionAttachment extends BaseAttachment {
    @JsonField("text")
    private String text;
    @JsonField("action")
    private String action;
    @JsonField("template")
    private AttachmentBuilder template;

    public final void setText(String text) {
        this.text = text;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final String getTargetId() {
        return getClass().getAnnotation(MessageType2.class).value();
    }

    public final void fillAttachment(AttachmentBuilder builder) {
        this.template = builder;
    }
}
