package app.worksheet;

import java.util.List;

import json.JsonField;
import message.attachment.BaseAttachment;
import model.JsonConvertible;
import tag.MessageType2;

/** A robot's node tree (a process and its steps), with an optional "more" action (BubbleNodeHolder). */
@MessageType2("bubble_node")
public class BotNodeMessage extends BaseAttachment {
    @JsonField("title")
    private String title;
    @JsonField("desc")
    private String desc;
    @JsonField("list")
    private List<BotNode> nodeList;
    @JsonField("action")
    private BotNodeBuilder action;

    public final String getTitle() {
        return title;
    }

    public final String getDesc() {
        return desc;
    }

    public final List<BotNode> getNodeList() {
        return nodeList;
    }

    public final BotNodeBuilder getAction() {
        return action;
    }

    /** A step: its title, description and status ("1": reached). */
    public static class BotNode implements JsonConvertible {
        @JsonField("title")
        private String title;
        @JsonField("desc")
        private String desc;
        @JsonField("status")
        private String status;

        public final String getTitle() {
            return title;
        }

        public final String getDesc() {
            return desc;
        }

        public final String getStatus() {
            return status;
        }
    }

    /** The "more" action: a link when its type is "url", else it unfolds every node. */
    public static class BotNodeBuilder implements JsonConvertible {
        @JsonField("type")
        private String type;
        @JsonField("label")
        private String label;
        @JsonField("url")
        private String url;

        public final String getType() {
            return type;
        }

        public final String getLabel() {
            return label;
        }

        public final String getUrl() {
            return url;
        }
    }
}
