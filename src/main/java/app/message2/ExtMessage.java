/*
 * Attachment type 11045 carrying a content string and an ext string that holds a JSON array of
 * key, label, value and type entries. After the base parse has filled the annotated fields,
 * afterParse binds each array element to a new ExtItem through JsonBinder and appends it to items,
 * so getItems has entries only once parsing has run. ExtItem splits upload-file entries, whose
 * value is read as a JSONArray, from other entries, whose value is read as a string.
 */
package app.message2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import annotation.AttachmentType;
import json.JsonBinder;
import model.JsonConvertible;
import json.JsonField;
import message.attachment.BaseAttachment;
import util.JsonUtils;

@AttachmentType(value = 11045)
public class ExtMessage extends BaseAttachment {


    @JsonField(name = "ext")
    private String ext;

    @JsonField(name = "content")
    private String content;

    /**
     * Starts as an empty list rather than null, so a blank or non-array ext leaves getItems empty.
     */
    private List<ExtItem> items = new ArrayList<>();

    @Override
    protected void afterParse(JSONObject json) {
        super.afterParse(json);
        // Skips item building when ext is blank or JsonUtils cannot parse it as an array.
        if (!TextUtils.isEmpty(this.ext) && JsonUtils.parseArray(this.ext) != null) {
            JSONArray array = JsonUtils.parseArray(this.ext);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    ExtItem item = new ExtItem();
                    JsonBinder.bind(item, JsonUtils.getObject(array, i));
                    this.items.add(item);
                }
            }
        }
    }

    @Override
    public String getContent() {
        return this.content;
    }

    public final List<ExtItem> getItems() {
        return this.items;
    }

    public static final class ExtItem implements JsonConvertible {

        @JsonField(name = "key")
        private String key;

        @JsonField(name = "label")
        private String label;

        @JsonField(name = "value")
        private Object value;

        @JsonField(name = "type")
        private int type;

        public final int getType() {
            return this.type;
        }

        public final String getLabel() {
            return this.label;
        }

        /**
         * Either condition alone is enough: key uploadFile with any type, or type 7 with any key.
         */
        public final boolean isUploadFile() {
            return "uploadFile".equals(this.key) || type == 7;
        }

        public final String getStringValue() {
            if (isUploadFile()) {
                return null;
            }
            // Non-string values go through String.valueOf, so a number 5 becomes "5" and a null
            // value becomes the text "null"; upload-file entries return null instead.
            return this.value instanceof String ? (String) this.value : String.valueOf(this.value);
        }

        public final JSONArray getJsonArrayValue() {
            if (isUploadFile()) {
                // Upload-file values are read as a JSONArray; a null value passes through this
                // cast as null.
                return (JSONArray) this.value;
            }
            return null;
        }
    }
}
