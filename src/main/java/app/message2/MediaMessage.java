/*
 * Attachment that holds a media count and a JSON array kept as a raw string. Both fields have
 * setters, but only the array string can be read back, because mediaNumber has no getter.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;

@AttachmentType(value = 89757)
public class MediaMessage extends BaseAttachment {

    @JsonField(value = "mediaNumber")
    private int mediaNumber;

    @JsonField(value = "jsonArray")
    private String jsonArray;

    public final String getJsonArray() {
        return jsonArray;
    }

    public final void setMediaNumber(int mediaNumber) {
        this.mediaNumber = mediaNumber;
    }

    public final void setJsonArray(String jsonArray) {
        this.jsonArray = jsonArray;
    }
}
