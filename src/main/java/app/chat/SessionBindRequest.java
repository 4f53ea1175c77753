/*
 * Attachment of type 11124 that ties a server session id to a device id, a foreign id and an app
 * key, each filled only by its setter.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 绑定会话Id
 */
@AttachmentType(11124)
public class SessionBindRequest extends BaseAttachment {

    /**
     * The JSON key here is "sessionId" in camel case, unlike the "sessionid" key most other
     * requests in this package use.
     */
    @JsonField("sessionId")
    private long sessionId;

    @JsonField("deviceId")
    private String deviceId;

    @JsonField("foreignId")
    private String foreignId;

    /**
     * Serialized under the lowercase key "appkey".
     */
    @JsonField("appkey")
    private String appKey;

    /**
     * 设置服务端会话id
     * @param sessionId 服务端会话id
     */
    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 设置设备标识
     * @param deviceId 设备标识
     */
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 设置其他标识
     * @param foreignId 其他标识
     */
    public final void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    /**
     * 设置appKey
     * @param appKey appKey
     */
    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

}
