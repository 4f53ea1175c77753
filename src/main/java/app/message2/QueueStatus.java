/*
 * Attachment type 15 reporting a session's queue state: a code, the count held in before, a
 * show-number flag, a notice, rich message text and a video call queue count. Each field is bound
 * from the JSON key named in its annotation and exposed read-only.
 */
package app.message2;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(value = 15)
public class QueueStatus extends BaseAttachment {

    /**
     * The JSON key is the lowercase sessionid; changing the annotation name breaks binding even
     * though the field and getter spell it differently.
     */
    @JsonField(name = "sessionid")
    private long sessionId;

    @JsonField(name = "code")
    private int code;

    @JsonField(name = "before")
    private int before;

    @JsonField(name = "showNum")
    private int showNum;

    @JsonField(name = "inqueueNotify")
    private String inqueueNotify;

    /**
     * Bound from the lowercase key richmessage, unlike the camel-case field name.
     */
    @JsonField(name = "richmessage")
    private String richMessage;

    @JsonField(name = "videoCallQueueNum")
    private int videoCallQueueNum;

    public final long getSessionid() {
        return this.sessionId;
    }

    public final int getCode() {
        return this.code;
    }

    public final int getBefore() {
        return this.before;
    }

    /**
     * Only exactly 1 counts as true; 0, 2 or an unset field, which defaults to 0, read as false.
     */
    public final boolean isShowNum() {
        return this.showNum == 1;
    }

    public final String getInqueueNotify() {
        return this.inqueueNotify;
    }

    public final String getRichmessage() {
        return this.richMessage;
    }

    public final int getVideoCallQueueNum() {
        return this.videoCallQueueNum;
    }
}
