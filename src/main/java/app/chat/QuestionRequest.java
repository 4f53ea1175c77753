/*
 * Attachment of type 63 that holds a question's text, its id and the msgidClient of the question
 * message. It also acts as a TextSource whose text is the question itself.
 */
package app.chat;

import android.content.Context;

import message.attachment.BaseAttachment;
import attachment.TextSource;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 提问请求
 */
@AttachmentType(63)
public class QuestionRequest extends BaseAttachment implements TextSource {

    /**
     * 问题文本内容
     */
    @JsonField("question")
    private String question;

    /**
     * 问题id
     */
    @JsonField("questionid")
    private long questionId;

    /**
     * Set only through setQuestionMsgIdClient; stays null otherwise.
     */
    @JsonField("questionMsgidClient")
    private String questionMsgIdClient;

    /**
     * Ignores the context and returns the stored question, the same value getQuestion gives; it is
     * null until setQuestion runs.
     */
    @Override
    public final String getText(Context context) {
        return question;
    }

    /**
     * 获取问题文本内容
     *
     * @return 问题文本内容
     */
    public final String getQuestion() {
        return question;
    }

    /**
     * 设置问题id
     */
    public final void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    /**
     * 设置问题消息的msgidClient
     */
    public final void setQuestionMsgIdClient(String questionMsgIdClient) {
        this.questionMsgIdClient = questionMsgIdClient;
    }

    /**
     * 设置问题文本内容
     *
     * @param question 问题文本内容
     */
    public final void setQuestion(String question) {
        this.question = question;
    }

}
