package app.worksheet;

import json.JsonField;
import message.attachment.BaseAttachment;
import tag.MessageType2;

/** A robot's activity card: a picture, its text and one action button (ActivityHolder). */
@MessageType2("activity")
public class ActivityMessage extends BaseAttachment {
    @JsonField("img")
    private String imageUrl;
    @JsonField("label")
    private String content;
    @JsonField("action")
    private RobotAnswerMessage.RobotAnswerButton action;

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getContent() {
        return content;
    }

    public final RobotAnswerMessage.RobotAnswerButton getAction() {
        return action;
    }
}
