package request;

import app.session.SessionActionHandler;
import json.JsonField;
import message.attachment.BaseAttachment;
import robot.AttachmentBuilder;
import tag.MessageType2;

/**
 * The goods card the robot shows (template "goods"): picture, name, sku, price, count and state.
 * When the host hands it a reselect handler, the card offers to choose again. Sent from an order list, it carries
 * the chosen goods' label and the robot template it targets.
 */
@MessageType2("goods")
public class BotRequestBuilder extends BaseAttachment {
    @JsonField("img")
    private String imageUrl;
    @JsonField("name")
    private String name;
    @JsonField("sku")
    private String sku;
    @JsonField("price")
    private String price;
    @JsonField("count")
    private String count;
    @JsonField("state")
    private String state;
    @JsonField("reselectText")
    private String reselectText;
    @JsonField("label")
    private String label;
    @JsonField("template")
    private AttachmentBuilder attachment;
    private SessionActionHandler robotAction;
    private String actionParam;

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getName() {
        return name;
    }

    public final String getSku() {
        return sku;
    }

    public final String getPrice() {
        return price;
    }

    public final String getCount() {
        return count;
    }

    public final String getState() {
        return state;
    }

    public final String getReselectText() {
        return reselectText;
    }

    /** Reselect is offered only once the host has handed a handler. */
    public final boolean isReselectable() {
        return robotAction != null;
    }

    public final SessionActionHandler getRobotAction() {
        return robotAction;
    }

    public final String getActionParam() {
        return actionParam;
    }

    /** The host's reselect handler and the value it gets back. */
    public final void setRobotAction(SessionActionHandler robotAction, String actionParam) {
        this.robotAction = robotAction;
        this.actionParam = actionParam;
    }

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
