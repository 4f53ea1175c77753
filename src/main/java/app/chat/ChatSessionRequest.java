/*
 * Attachment of type 33 that holds a session id, bundle id, source type, template id and version,
 * each tagged with its JSON key and filled through its own setter.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 会话请求
 */
@AttachmentType(33)
public class ChatSessionRequest extends BaseAttachment {

    @JsonField("sessionid")
    private Long sessionId;

    @JsonField("bundleid")
    private String bundleId;

    /**
     * Starts as "Android" until setFromType replaces it.
     */
    @JsonField("fromType")
    private String fromType = "Android";

    /**
     * Stays 0 unless setTemplateId is called.
     */
    @JsonField("templateId")
    private long templateId = 0;

    @JsonField("version")
    private int version;

    /**
     * version stays 0 until this sets it to 165; no other method writes it.
     */
    public final void setDefaultVersion() {
        this.version = 165;
    }

    /**
     * 设置模板id
     */
    public final void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    /**
     * 设置会话id
     *
     * @param sessionId 服务端会话id
     */
    public final void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public final void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public final void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

}
