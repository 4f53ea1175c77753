/*
 * Read-only data holder tagged with an attachment type id. Its seven fields are bound to JSON keys
 * through @JsonField: two corp ids, two session ids, a biz code, a sub-corp name and a time. It
 * has no setters, so each field keeps its default of 0 or null unless filled through those JSON
 * keys, and the getters return the fields unchanged.
 */
package app.chat;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(11063)
public class CorpSessionInfo extends BaseAttachment {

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

    public final long getSubCorpId() {
        return this.subCorpId;
    }

    public final long getCurrentSessionId() {
        return this.currentSessionId;
    }

    public final long getParentSessionId() {
        return this.parentSessionId;
    }

    public final String getBizCode() {
        return this.bizCode;
    }

    public final String getSubCorpName() {
        return this.subCorpName;
    }

    public final long getTime() {
        return this.time;
    }

    public CorpSessionInfo() {
    }

}
