/*
 * Carries the fields of attachment type 89762 and exposes them through final accessors. Each field
 * is tagged with @JsonField and the JSON key it maps to, and the class adds no parsing of its own.
 * The one derived value is isHideAction, which turns the int hideAction into a boolean.
 */
package app.message2;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

/**
 * 卡片消息
 */
@AttachmentType(value = 89762)
public class CardAttachment extends BaseAttachment {
    @JsonField(value = "sendByUser")
    private int sendByUser;
    @JsonField(value = "actionText")
    private String actionText;
    @JsonField(value = "actionTextColor")
    private String actionTextColor;
    /**
     * An int rather than a boolean: 1 hides the card's action button.
     */
    @JsonField(value = "hideAction")
    private int hideAction;
    /**
     * Kept as a raw string; nothing in this class parses the card JSON it holds.
     */
    @JsonField(value = "cardJson")
    private String cardJson;
    @JsonField(value = "intent")
    private String intent;
    /**
     * Stored as an unparsed string, like intent, and passed through unchanged by its getter and
     * setter.
     */
    @JsonField(value = "params")
    private String params;

    public final String getActionText() {
        return actionText;
    }

    public final void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public final String getCardJson(){
        return cardJson;
    }

    public final void setCardJson(String cardJson) {
        this.cardJson = cardJson;
    }

    public final String getIntent() {
        return intent;
    }

    public final void setIntent(String intent) {
        this.intent = intent;
    }

    public final String getParams() {
        return params;
    }

    public final void setParams(String params) {
        this.params = params;
    }

    public final void setSendByUser(int sendByUser) {
        this.sendByUser = sendByUser;
    }

    public final void setHideAction(int hideAction) {
        this.hideAction = hideAction;
    }

    /**
     * Only the exact value 1 returns true, so the default 0, a 2 or a negative value all leave the
     * action shown.
     */
    public final boolean isHideAction() {
        return hideAction == 1;
    }

    public final String getActionTextColor() {
        return actionTextColor;
    }

    public final void setActionTextColor(String actionTextColor) {
        this.actionTextColor = actionTextColor;
    }
}
