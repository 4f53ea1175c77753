/*
 * Holds just a device id under the same deviceid key as DeviceIdMessage, but with a different
 * attachment type id.
 */
package app.chat;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(16)
public final class DeviceIdPayload extends BaseAttachment {
    @JsonField(name = "deviceid")
    private String deviceId;

    public DeviceIdPayload() {
    }

    public final void setDeviceId(String value) {
        this.deviceId = value;
    }


}
