/*
 * Attachment that reports an audit result and a JSON array of words for a message. parseFromJson
 * derives a message id from msgIdClient, and isValid needs both a positive session id and that
 * derived id.
 */
package app.message2;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;

@AttachmentType(value = 42)
public class TrashWordsMessage extends BaseAttachment {
    @JsonField(value = "sessionId")
    private long sessionId;

    @JsonField(value = "auditResult")
    private int auditResult;

    @JsonField(value = "msgIdClient")
    private String msgIdClient;

    private String msgId;

    @JsonField(value = "trashWords")
    private transient JSONArray trashWords;

    @Override
    protected void parseFromJson(JSONObject data) {
        try {
            // Keeps the text after the first '#', so "abc#123" gives "123". With no '#', indexOf
            // returns -1 and the whole string is kept. A null msgIdClient throws; the exception is
            // swallowed and msgId stays null, so isValid reports false.
            msgId = msgIdClient.substring(msgIdClient.indexOf('#') + 1);
        } catch (Exception ignored) { }
    }

    public final boolean isValid() {
        return sessionId > 0 && !TextUtils.isEmpty(msgId);
    }

    public final String getParsedMsgId() {
        return msgId;
    }

    public final JSONArray getTrashWords() {
        return trashWords;
    }

    public final int getAuditResult() {
        return auditResult;
    }
}
