/*
 * Attachment type 11082 carrying a paging request: session id, page number, page size, tab id and
 * request URL. Unlike the other attachments here, callers fill it through setters rather than only
 * reading it. Only the session id, page size and request URL have getters, so pageNo and tabId
 * cannot be read back from outside.
 */
package app.message2;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(value = 11082)
public final class PageRequest extends BaseAttachment {

    @JsonField(name = "sessionId")
    private long sessionId;

    @JsonField(name = "pageNo")
    private int pageNo;

    @JsonField(name = "pageSize")
    private int pageSize;

    @JsonField(name = "tabId")
    private String tabId;

    @JsonField(name = "requestUrl")
    private String requestUrl;

    public final String getRequestUrl() {
        return this.requestUrl;
    }

    public final void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public final void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public final long getSessionId() {
        return this.sessionId;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public final int getPageSize() {
        return this.pageSize;
    }
}
