/*
 * Message attachment of type auto_worksheet that carries a form. Annotated fields map the incoming
 * JSON keys, and the forms value, itself a JSON array inside a string, is expanded into FormField
 * entries after base parsing. Besides the parsed data it holds state changed by local calls: the
 * guided flag from markGuided, hasCommit from markCommitted, and each field's extra value, which
 * reset clears.
 */
package app.worksheet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import json.JsonField;
import json.JsonBinder;
import model.JsonConvertible;
import util.JsonUtils;
import message.attachment.BaseAttachment;
import tag.MessageType2;

@MessageType2("auto_worksheet")
public class AutoWorksheet extends BaseAttachment implements JsonConvertible {
    @JsonField(value = "sessionId")
    private String sessionId;
    @JsonField(value = "label")
    private String label;
    @JsonField(value = "autoGuide")
    private String autoGuide;
    @JsonField(value = "params")
    private String params;
    @JsonField(value = "forms")
    private String forms;
    /**
     * Filled by parseFromJson from forms; items() returns this same list, not a copy.
     */
    private List<FormField> items = new ArrayList();
    /**
     * Starts false and is set by markGuided.
     */
    private boolean guided = false;
    @JsonField(value = "id")
    private String worksheetId;
    /**
     * Comes from JSON, but markCommitted can also set it locally.
     */
    @JsonField(value = "hasCommit")
    private boolean hasCommit;
    @JsonField(value = "isEco")
    private boolean eco;

    public static final class FormField implements JsonConvertible {
        /**
         * Holds a value set through setExtra; reset puts it back to null.
         */
        private String extra;
        @JsonField(value = "label")
        private String label;
        @JsonField(value = "details")
        private String details;
        @JsonField(value = "required")
        private int required;
        @JsonField(value = "type")
        private int type;
        @JsonField(value = "prefill")
        private String prefill;
        @JsonField(value = "hint")
        private String hint;
        @JsonField(value = "id")
        private String fieldId;

        public final String getLabel() {
            return this.label;
        }

        public final int getRequired() {
            return this.required;
        }

        public final int getType() {
            return this.type;
        }

        public final String getPrefill() {
            return this.prefill;
        }

        public final String getHint() {
            return this.hint;
        }

        public final String getFieldId() {
            return this.fieldId;
        }

        public final String getDetails() {
            return this.details;
        }

        public final String getExtra() {
            return this.extra;
        }

        public final void setExtra(String str) {
            this.extra = str;
        }
    }

    public final boolean isEco() {
        return this.eco;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getAutoGuide() {
        return this.autoGuide;
    }

    public final String getParams() {
        return this.params;
    }

    public final List<FormField> items() {
        return this.items;
    }

    public final String getWorksheetId() {
        return this.worksheetId;
    }

    public final boolean isGuided() {
        return this.guided;
    }

    public final void markGuided() {
        this.guided = true;
    }

    public final boolean hasCommit() {
        return this.hasCommit;
    }

    public final void markCommitted() {
        this.hasCommit = true;
    }

    /** Drops what was typed into the fields before, so the form starts from their prefills. */
    public final void reset() {
        for (FormField field : this.items) {
            field.setExtra(null);
        }
    }

    @Override
    protected void parseFromJson(JSONObject jSONObject) {
        // Runs the base parsing before forms is read below.
        super.parseFromJson(jSONObject);
        // The form fields arrive as a JSON array serialized into a string
        if (TextUtils.isEmpty(this.forms)) {
            // Empty forms, or text that does not parse as an array, leave items as they were.
            return;
        }
        JSONArray _json = JsonUtils.parseArray(this.forms);
        if (_json == null) {
            return;
        }
        // The list is cleared only once the array parsed, so parsing the same message twice
        // replaces the entries instead of duplicating them.
        this.items.clear();
        for (int i = 0; i < _json.length(); i++) {
            FormField formField = new FormField();
            // Each array element is bound onto a new FormField through its annotations, one entry
            // per element in array order.
            JsonBinder.bind(formField, JsonUtils.getObject(_json, i));
            this.items.add(formField);
        }
    }
}
