/*
 * Read-only attachment that describes one piece of a split message. It holds a split id, an index,
 * a total count and a content string, together with a message id and a type. It only exposes these
 * values and does no joining itself.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;

@AttachmentType(value = 405)
public class SplitMessage extends BaseAttachment {

    @JsonField(value = "msg_type")
    private int msgType;

    @JsonField(value = "msg_id")
    private String msgId;

    @JsonField(value = "split_id")
    private String splitId;

    @JsonField(value = "split_count")
    private int splitCount;

    /**
     * Nothing here ties splitIndex to splitCount or checks its range. Callers must do that before
     * using the pieces.
     */
    @JsonField(value = "split_index")
    private int splitIndex;

    @JsonField(value = "split_content")
    private String splitContent;

    public final int getMsgType() {
        return msgType;
    }

    public final String getMsgId() {
        return msgId;
    }

    public final String getSplitId() {
        return splitId;
    }

    public final int getSplitCount() {
        return splitCount;
    }

    public final int getSplitIndex() {
        return splitIndex;
    }

    public final String getSplitContent() {
        return splitContent;
    }
}
