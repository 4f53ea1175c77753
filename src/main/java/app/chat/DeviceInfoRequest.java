/*
 * Attachment of type 501 whose single deviceid field is filled from DeviceUtils.getDeviceId() when
 * the object is built; it has no setter.
 */
package app.chat;

import message.attachment.BaseAttachment;
import device.DeviceUtils;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 上传设备Id
 */
@AttachmentType(501)
public final class DeviceInfoRequest extends BaseAttachment {

    @JsonField("deviceid")
    private String deviceId = DeviceUtils.getDeviceId();

}
