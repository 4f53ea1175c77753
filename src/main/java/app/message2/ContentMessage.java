/*
 * Attachment whose shown text depends on its type. When type is 1, the stored content is itself
 * JSON, and getContent unwraps it and flattens it to a single line of plain text.
 */
package app.message2;

import android.text.TextUtils;

import org.json.JSONObject;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import app.util.HtmlUtils;
import json.JsonField;
import util.JsonUtils;

@AttachmentType(value = 43)
public class ContentMessage extends BaseAttachment {

    @JsonField(value = "content")
    private String content;

    @JsonField(value = "type")
    private int type;

    @Override
    public String getContent() {
        // Null or empty content is returned as it is, before any parsing.
        if (TextUtils.isEmpty(content)) {
            return content;
        }

        // Type 1 means content holds a JSON object. Its inner "content" string goes through
        // HtmlUtils.toPlainText, and each newline in the result becomes a space, so "a\nb" comes
        // out as "a b".
        if (type == 1) {
            String txt = null;
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = JsonUtils.parse(content);
                txt = JsonUtils.getString(jsonObject, "content");
                // A missing or empty inner value becomes an empty string, so the text conversion
                // never gets a null here.
                if (TextUtils.isEmpty(txt)) {
                    txt = "";
                }
            }
            return HtmlUtils.toPlainText(txt).replace("\n", " ");
        }

        return content;
    }
}
