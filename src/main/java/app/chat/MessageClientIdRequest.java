/*
 * Attachment of type 11135 that builds a msgidClient from its session id and a suffix.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 构建消息msgidClient请求
 */
@AttachmentType(11135)
public class MessageClientIdRequest extends BaseAttachment {
    /**
     * 会话id
     */
    @JsonField("sessionid")
    private String sessionId;

    /**
     * 消息的唯一标识符
     */
    @JsonField("msgidClient")
    private String msgIdClient;

    /**
     * 设置会话id
     *
     * @param sessionId 会话id
     */
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 构建消息msgidClient，格式为 会话id#后缀
     *
     * @param suffix 后缀
     */
    public final void buildMsgIdClient(String suffix) {
        this.msgIdClient = this.sessionId + "#" + suffix;
    }

}
