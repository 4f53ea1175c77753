package request;

import json.JsonField;
import message.attachment.BaseAttachment;
import robot.AttachmentBuilder;
import tag.MessageType2;

/** A request to the robot for what the user tapped (an order's goods): its label and the template it targets. */
@MessageType2("bot_request_builder")
public class BotRequestBuilder extends BaseAttachment {
    @JsonField("label")
    private String label;
    @JsonField("template")
    private AttachmentBuilder attachment;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final AttachmentBuilder getAttachment() {
        return attachment;
    }

    public final void setAttachment(AttachmentBuilder attachment) {
        this.attachment = attachment;
    }
}
