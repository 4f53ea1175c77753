package model;

import org.json.JSONObject;

import annotation.AttachmentType;
import attachment.Attachment;
import json.JsonBinder;
import tag.MessageType2;
import util.JsonUtils;

/**
 * JSON attachment bound through its @JsonField fields. Parsing binds the fields, then runs
 * parseFromJson and afterParse; building writes the fields plus the class's type as "cmd".
 */
public abstract class AttachmentBase implements Attachment {

    public static final String KEY_TYPE = "cmd";

    public final void fromJson(JSONObject json) {
        JsonBinder.bind(this, json);
        parseFromJson(json);
        afterParse(json);
    }

    /** Runs after the fields are bound. */
    protected void parseFromJson(JSONObject json) {
    }

    /** Runs after parseFromJson. */
    protected void afterParse(JSONObject json) {
    }

    protected JSONObject buildJson(boolean send) {
        JSONObject json = JsonBinder.toJson(this);
        AttachmentType type = getClass().getAnnotation(AttachmentType.class);
        if (type != null) {
            JsonUtils.putInt(json, KEY_TYPE, type.value());
        } else {
            MessageType2 named = getClass().getAnnotation(MessageType2.class);
            if (named != null) {
                JsonUtils.putString(json, KEY_TYPE, named.value());
            }
        }
        return json;
    }

    @Override
    public String toJson(boolean send) {
        return buildJson(send).toString();
    }

    /** The summary text of the attachment; none by default. */
    public String getContent() {
        return null;
    }
}
