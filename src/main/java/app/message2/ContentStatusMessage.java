/*
 * Mutable attachment that pairs a content string with a boolean status. getContent and
 * getContentText return the same stored string, and both fields have setters, so callers can fill
 * it in themselves.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;

@AttachmentType(value = 89758)
public class ContentStatusMessage extends BaseAttachment {


    @JsonField(value = "status")
    private boolean status;

    @JsonField(value = "content")
    private String content;

    @Override
    public String getContent() {
        return content;
    }

    public final String getContentText() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }

    public final boolean isStatus() {
        return status;
    }
}
