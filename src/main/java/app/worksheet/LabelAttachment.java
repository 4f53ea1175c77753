package app.worksheet;

import org.json.JSONObject;

import json.JsonField;
import message.attachment.BaseAttachment;
import tag.MessageType2;

/** A robot's label whose recommendation follows it as a product strip (CustomActionHolder). */
@MessageType2("custom_action")
public class LabelAttachment extends BaseAttachment {
    @JsonField("label")
    private String label;
    @JsonField("data")
    private JSONObject json;

    public final String getLabel() {
        return label;
    }

    public final JSONObject getJson() {
        return json;
    }
}
