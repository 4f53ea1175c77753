package app.attachment;

import java.util.UUID;

import app.robot.RobotAction;
import json.JsonField;
import message.attachment.BaseAttachment;
import tag.MessageType2;

/** The message the user sends when tapping a robot's action button: the button's label and its action. */
@MessageType2("robot_action")
public class RobotActionAttachment extends BaseAttachment {
    @JsonField("label")
    private String label;
    @JsonField("key")
    private String key = UUID.randomUUID().toString();
    @JsonField("action")
    private RobotAction action;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getKey() {
        return key;
    }

    public final RobotAction getAction() {
        return action;
    }

    public final void setAction(RobotAction action) {
        this.action = action;
    }
}
