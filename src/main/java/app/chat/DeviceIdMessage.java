package app.chat;

import app.annotation.AttachmentType;
import app.json.JsonField;
import app.attachment.BaseAttachment;

@AttachmentType(5)
public class DeviceIdMessage extends BaseAttachment {
    @JsonField(name = "deviceid")
    private String deviceId;

    public final void setDeviceId(String value) {
        this.deviceId = value;
    }
}
