package app.worksheet;

import java.util.List;

import json.JsonField;
import message.attachment.BaseAttachment;
import model.JsonConvertible;
import tag.MessageType2;

/** A robot answer with a title and a row of buttons (ActionListHolder). */
@MessageType2("action_list")
public class RobotAnswerMessage extends BaseAttachment {
    @JsonField("label")
    private String title;
    @JsonField("list")
    private List<RobotAnswerButton> buttons;

    public final String getTitle() {
        return title;
    }

    public final List<RobotAnswerButton> getButtons() {
        return buttons;
    }

    /** A button: a link when its type is "url", else a robot action carrying value and extra. */
    public static class RobotAnswerButton implements JsonConvertible {
        @JsonField("label")
        private String label;
        @JsonField("type")
        private String type;
        @JsonField("target")
        private String value;
        @JsonField("params")
        private String extra;

        public final String getLabel() {
            return label;
        }

        public final String getType() {
            return type;
        }

        public final String getValue() {
            return value;
        }

        public final String getExtra() {
            return extra;
        }
    }
}
