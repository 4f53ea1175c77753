/*
 * Settable counterpart of CorpSessionInfo: the same seven JSON keys under a different attachment
 * type id, filled through setters. Getters exist only for the two corp ids, the parent session id,
 * the biz code and the sub-corp name, so currentSessionId and time can be set but not read back
 * from this class.
 */
package app.chat;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(89760)
public class CorpSessionRequest extends BaseAttachment {

    @JsonField(name = "parentCorpId")
    private long parentCorpId;
    @JsonField(name = "subCorpId")
    private long subCorpId;
    @JsonField(name = "currentSessionId")
    private long currentSessionId;
    @JsonField(name = "parentSessionId")
    private long parentSessionId;
    @JsonField(name = "bizCode")
    private String bizCode;
    @JsonField(name = "subCorpName")
    private String subCorpName;
    @JsonField(name = "time")
    private long time;

    public final long getParentCorpId() {
        return this.parentCorpId;
    }

    public final void setParentCorpId(long value) {
        this.parentCorpId = value;
    }

    public final void setBizCode(String value) {
        this.bizCode = value;
    }

    public final long getSubCorpId() {
        return this.subCorpId;
    }

    public final void setSubCorpId(long value) {
        this.subCorpId = value;
    }

    public final void setSubCorpName(String value) {
        this.subCorpName = value;
    }

    public final long getParentSessionId() {
        return this.parentSessionId;
    }

    public final void setCurrentSessionId(long value) {
        this.currentSessionId = value;
    }

    public final String getBizCode() {
        return this.bizCode;
    }

    public final void setParentSessionId(long value) {
        this.parentSessionId = value;
    }

    public final String getSubCorpName() {
        return this.subCorpName;
    }

    /**
     * No unit or range is enforced; whatever long the caller passes is stored as is.
     */
    public final void setTime(long value) {
        this.time = value;
    }

    public CorpSessionRequest() {
    }

}
