/*
 * Write-only counterpart of SplitMessage. It uses the same split keys, set through setters, but
 * has no message id or type and no getters. The class is final, so unlike the other attachments in
 * this package it cannot be subclassed.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;

@AttachmentType(value = 406)
public final class SplitMessageBody extends BaseAttachment {

    @JsonField(value = "split_count")
    private int splitCount;

    @JsonField(value = "split_id")
    private String splitId;

    @JsonField(value = "split_index")
    private int splitIndex;

    @JsonField(value = "split_content")
    private String splitContent;

    public final void setSplitCount(int splitCount) {
        this.splitCount = splitCount;
    }

    public final void setSplitId(String splitId) {
        this.splitId = splitId;
    }

    public final void setSplitIndex(int splitIndex) {
        this.splitIndex = splitIndex;
    }

    public final void setSplitContent(String splitContent) {
        this.splitContent = splitContent;
    }
}
