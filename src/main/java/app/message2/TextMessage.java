/*
 * Attachment that exposes its content string as text. getText ignores the Context and returns the
 * same value as getContentText. A message type int is kept alongside it, and the nested
 * TextPayload has no fields.
 */
package app.message2;

import android.content.Context;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import attachment.TextSource;
import json.JsonField;
import model.JsonConvertible;

@AttachmentType(11069)
public class TextMessage extends BaseAttachment implements TextSource {

    @JsonField(value = "msgType")
    private int msgType;

    @JsonField(value = "content")
    private String content;

    @Override
    public final String getText(Context context) {
        return content;
    }

    public final String getContentText() {
        return content;
    }

    public final int getMsgType() {
        return msgType;
    }

    public final TextPayload getPayload() {
        return null;
    }

    public static final class TextPayload implements JsonConvertible {
    }
}
