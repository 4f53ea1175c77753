/*
 * Exposes two fields of attachment type 11111: the int operator_enable flag, returned as is, and
 * the kfEntryPosition string, which isFirstShortcut tests against FIRST_SHORTCUT.
 */
package app.message2;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

/**
 * 入口位置消息
 */
@AttachmentType(value = 11111)
public class EntryPositionAttachment extends BaseAttachment {
    @JsonField(value = "operator_enable")
    private int operatorEnable;
    /**
     * 入口位置，如 FIRST_SHORTCUT
     */
    @JsonField(value = "kfEntryPosition")
    private String entryPosition;

    public final int getOperatorEnable() {
        return operatorEnable;
    }

    /**
     * 标识一级快捷入口
     */
    public final boolean isFirstShortcut() {
        // Calling equals on the literal makes a null entryPosition return false instead of
        // throwing, and the match is case-sensitive.
        return "FIRST_SHORTCUT".equals(entryPosition);
    }
}
