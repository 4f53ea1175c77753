/*
 * Attachment of type 4000 that reports an event by session id, type string and a JSONObject of
 * properties, together with the SDK app key and a terminal code of 1.
 */
package app.chat;

import org.json.JSONObject;

import message.attachment.BaseAttachment;
import com.qiyukf.unicorn.CustomerServiceSdk;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 事件上报请求
 */
@AttachmentType(4000)
public class EventReportRequest extends BaseAttachment {

    @JsonField("sid")
    private Long sid;

    @JsonField("type")
    private String type;

    @JsonField("prop")
    private JSONObject prop;

    /**
     * Read from CustomerServiceSdk once, when the object is created, so a request built earlier
     * keeps the key it saw then.
     */
    @JsonField("appKey")
    private String appKey = CustomerServiceSdk.getAppKey();

    @JsonField("terminal")
    private int terminal = 1;

    @JsonField("version")
    private int version;

    /**
     * version becomes 165 only when CustomerServiceSdk.getSettings() is non-null at construction;
     * otherwise it stays 0.
     */
    public EventReportRequest() {
        if (CustomerServiceSdk.getSettings() != null) {
            version = 165;
        }
    }

    public final void setSid(Long sid) {
        this.sid = sid;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setProp(JSONObject prop) {
        this.prop = prop;
    }
}
