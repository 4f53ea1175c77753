/*
 * Attachment of type 500 that carries only a session id, held as a String under the key
 * "sessionid" and null until setSessionId runs.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 携带会话id的请求
 */
@AttachmentType(500)
public class SessionIdRequest extends BaseAttachment {

    /**
     * 会话id
     */
    @JsonField("sessionid")
    private String sessionId;

    /**
     * 设置会话id
     *
     * @param sessionId 会话id
     */
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
