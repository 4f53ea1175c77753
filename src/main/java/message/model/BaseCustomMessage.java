/*
 * Base for custom message attachments read from JSON: fromJson binds fields through JsonBinder
 * first, then lets subclasses read extra fields.
 */
package message.model;

import json.JsonBinder;

import org.json.JSONObject;

import attachment.Attachment;

public abstract class BaseCustomMessage implements Attachment {
    public final void fromJson(JSONObject object) {
        JsonBinder.bind(this, object);
        parseExtraFields(object);
    }

    public abstract String getContent();

    protected void parseExtraFields(JSONObject json) {}
}
