/*
 * Attachment of type 64 that pairs a message's msgidClient with an integer evaluation level; the
 * level stays 0 and the id null until their setters run.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 消息评价请求
 */
@AttachmentType(64)
public final class EvaluationRequest extends BaseAttachment {

    /**
     * 被评价消息的msgidClient
     */
    @JsonField("msgidClient")
    private String msgIdClient;

    /**
     * 评价等级
     */
    @JsonField("evaluation")
    private int evaluation;

    /**
     * 设置评价等级
     *
     * @param evaluation 评价等级
     */
    public final void setEvaluation(int evaluation) {
        // The level is stored as given; no range is checked here.
        this.evaluation = evaluation;
    }

    /**
     * 设置被评价消息的msgidClient
     *
     * @param msgIdClient 消息msgidClient
     */
    public final void setMsgIdClient(String msgIdClient) {
        this.msgIdClient = msgIdClient;
    }
}
