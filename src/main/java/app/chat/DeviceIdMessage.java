/*
 * Single-field attachment carrying a device id under the JSON key deviceid; the setter is its only
 * declared member.
 */
package app.chat;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(5)
public class DeviceIdMessage extends BaseAttachment {
    @JsonField(name = "deviceid")
    private String deviceId;

    public final void setDeviceId(String value) {
        this.deviceId = value;
    }
}
