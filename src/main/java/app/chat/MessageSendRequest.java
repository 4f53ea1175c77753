/*
 * Attachment of type 58 that carries a session id, text content, message type, edit time and
 * sending rate for a message being typed. The message type starts as "text" and has no setter; the
 * other fields stay at 0 or null until their setters run.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 消息输入中
 */
@AttachmentType(58)
public class MessageSendRequest extends BaseAttachment {

    /**
     * 会话id
     */
    @JsonField("sessionid")
    private long sessionId;

    /**
     * 消息文本内容
     */
    @JsonField("content")
    private String content;

    /**
     * 消息类型
     */
    @JsonField("msgType")
    private String msgType = "text";

    /**
     * 编辑时间
     */
    @JsonField("editTime")
    private long editTime;

    /**
     * 消息发送速率
     */
    @JsonField("sendingRate")
    private String sendingRate;

    /**
     * 设置消息发送速率
     *
     * @param sendingRate 消息发送速率
     */
    public final void setSendingRate(float sendingRate) {
        // The float is stored as its String.valueOf text, so 1.5f is sent as "1.5" and 2f as
        // "2.0".
        this.sendingRate = String.valueOf(sendingRate);
    }

    /**
     * 设置会话id
     *
     * @param sessionId 会话id
     */
    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 设置消息文本内容
     *
     * @param content 消息文本内容
     */
    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置编辑时间
     *
     * @param editTime 编辑时间
     */
    public final void setEditTime(long editTime) {
        // Stored as the long given; nothing here converts or checks it.
        this.editTime = editTime;
    }

}
