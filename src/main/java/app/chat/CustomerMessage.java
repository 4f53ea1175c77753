/*
 * Write-only attachment carrying a device id, a bid, message text, a mobile number, an email and
 * an array of custom fields under the JSON keys in its annotations. There are no getters, and any
 * field left unset stays null.
 */
package app.chat;

import org.json.JSONArray;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(83)
public class CustomerMessage extends BaseAttachment {
    @JsonField(name = "deviceid")
    private String deviceId;
    @JsonField(name = "bid")
    private String bid;
    @JsonField(name = "message")
    private String message;
    @JsonField(name = "mobile")
    private String mobile;
    @JsonField(name = "email")
    private String email;
    @JsonField(name = "customFields")
    private JSONArray customFields;

    public final void setDeviceId(String value) {
        this.deviceId = value;
    }

    /**
     * The array is stored by reference, not copied, so changes the caller makes to it afterwards
     * become part of this message.
     */
    public final void setCustomFields(JSONArray value) {
        this.customFields = value;
    }

    public final void setBid(String value) {
        this.bid = value;
    }

    public final void setMessage(String value) {
        this.message = value;
    }

    public final void setMobile(String value) {
        this.mobile = value;
    }

    public final void setEmail(String value) {
        this.email = value;
    }
}
