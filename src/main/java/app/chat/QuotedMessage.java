/*
 * Attachment for a reply that quotes an earlier message: it carries its own text content and
 * session id together with the quoted message's id, session id, content and type. It serves
 * TextSource by handing back its own content, not the quoted text, and msgType is set only through
 * setTextType.
 */
package app.chat;

import android.content.Context;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;
import attachment.TextSource;

/**
 *引用消息的bean
 */

@AttachmentType(11068)
public class QuotedMessage extends BaseAttachment implements TextSource {

    /**
     * msgType has no plain setter; it stays 0 until setTextType writes 1.
     */
    @JsonField(name = "msgType")
    private int msgType;
    @JsonField(name = "content")
    private String content;
    @JsonField(name = "sessionId")
    private long sessionId;
    /**
     * The quoted message is identified by a String id plus a long session id, while its type is
     * kept as a String rather than an int like msgType.
     */
    @JsonField(name = "quoteMsgId")
    private String quoteMsgId;
    @JsonField(name = "quoteMsgSessionId")
    private long quoteMsgSessionId;
    @JsonField(name = "quoteMessageContent")
    private  String quoteMessageContent;
    @JsonField(name = "quoteMessageType")
    private String quoteMessageType;

    /**
     * The Context is ignored; the text returned is the reply's own content.
     */
    @Override
    public final String getText(Context context) {

        return this.content;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    public QuotedMessage() {
    }

    public final String getQuoteMsgId() {
        return this.quoteMsgId;
    }

    public final void setQuoteMsgSessionId(long value) {
        this.quoteMsgSessionId = value;
    }

    public final void setQuoteMsgId(String value) {
        this.quoteMsgId = value;
    }


    public final void setTextType() {
        this.msgType = 1;
    }

    public final void setSessionId(long value) {
        this.sessionId = value;
    }

    public final void setContent(String value) {
        this.content = value;

    }

    public final String getQuoteMessageContent() {
        return this.quoteMessageContent;
    }

    public final void setQuoteMessageContent(String value) {
        this.quoteMessageContent = value;

    }

    public final String getQuoteMessageType() {
        return this.quoteMessageType;
    }

    public final void setQuoteMessageType(String value) {
        this.quoteMessageType = value;

    }
}
