package app.worksheet;

import org.json.JSONObject;

import json.JsonField;
import model.JsonConvertible;
import util.JsonUtils;

/** A form the robot asked the user to fill; FormItem is one of its filled rows. */
public final class FormRequest {

    private FormRequest() {
    }

    /** A row: its label and value; an "image" row's value is the picture's JSON (name, size, url). */
    public static class FormItem implements JsonConvertible {
        @JsonField("label")
        private String label;
        @JsonField("type")
        private String type;
        @JsonField("value")
        private String value;

        public final String getLabel() {
            return label;
        }

        public final boolean isImage() {
            return "image".equals(type);
        }

        public final String getText() {
            return value;
        }

        public final JSONObject getImageInfo() {
            return value == null ? null : JsonUtils.parse(value);
        }
    }
}
