/*
 * Attachment of type 11050 that asks for a list of templates, filtered by session, account,
 * template ids, source type, status and name, and ordered by the sortBy and order strings. Every
 * field keeps its default, 0 for sessionId and null for the rest, until its setter runs.
 */
package app.chat;

import java.util.List;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 获取模板列表请求
 */
@AttachmentType(11050)
public class TemplateListRequest extends BaseAttachment {

    @JsonField("sessionid")
    private long  sessionId;

    @JsonField("accId")
    private String accId;

    /**
     * Null unless setTemplateIds is called; it holds whatever list the caller passed.
     */
    @JsonField("templateIds")
    private List<Long> templateIds;

    @JsonField("fromType")
    private String fromType;

    @JsonField("sortBy")
    private String sortBy;

    @JsonField("order")
    private String order;

    @JsonField("status")
    private String status;

    @JsonField("templateName")
    private String templateName;

    @JsonField("version")
    private String version;

    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public final void setAccId(String accId) {
        this.accId = accId;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to that
     * list also show in this request.
     */
    public final void setTemplateIds(List<Long> templateIds) {
        this.templateIds = templateIds;
    }

    public final void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public final void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public final void setOrder(String order) {
        this.order = order;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * A String version, set only here.
     */
    public final void setVersion(String version) {
        this.version = version;
    }
}
