/*
 * Attachment of type 66 that names a message by its msgidClient and adds evaluation text and a tag
 * to it. The three fields start as null and are set only through their setters, so any one not set
 * stays null.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 消息评价详情请求
 */
@AttachmentType(66)
public final class EvaluationDetailRequest extends BaseAttachment {

    /**
     * 被评价消息的msgidClient
     */
    @JsonField("msgidClient")
    private String msgIdClient;

    /**
     * 评价内容
     */
    @JsonField("evaluation_content")
    private String evaluationContent;

    /**
     * 评价标签
     */
    @JsonField("evaluation_tag")
    private String evaluationTag;

    /**
     * 设置评价标签
     *
     * @param evaluationTag 评价标签
     */
    public final void setEvaluationTag(String evaluationTag) {
        this.evaluationTag = evaluationTag;
    }

    /**
     * 设置被评价消息的msgidClient
     *
     * @param msgIdClient 消息msgidClient
     */
    public final void setMsgIdClient(String msgIdClient) {
        // Stored under the same "msgidClient" JSON key that EvaluationRequest uses for the rated
        // message.
        this.msgIdClient = msgIdClient;
    }

    /**
     * 设置评价内容
     *
     * @param evaluationContent 评价内容
     */
    public final void setEvaluationContent(String evaluationContent) {
        this.evaluationContent = evaluationContent;
    }
}
