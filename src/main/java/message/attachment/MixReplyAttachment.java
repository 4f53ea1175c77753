/*
 * Attachment for the "mix_reply" message type. It holds a label and a list of reply items, and
 * each item carries label, type, target and params strings. Every field is bound to a JSON key
 * through @JsonField.
 */
package message.attachment;

import java.util.List;

import json.JsonField;
import model.JsonConvertible;
import tag.MessageType2;

@MessageType2(value = "mix_reply")
public class MixReplyAttachment extends BaseAttachment {

    @JsonField(value = "label")
    private String label;

    /**
     * The JSON key is "list", not "items". getItems returns this field itself, not a copy, so
     * callers share the same list.
     */
    @JsonField(value = "list")
    private List<MixReplyItem> items;

    public final String getLabel() {
        return label;
    }

    public final List<MixReplyItem> getItems() {
        return items;
    }

    public static final class MixReplyItem implements JsonConvertible {
        @JsonField(value = "label")
        private String label;

        @JsonField(value = "type")
        private String type;

        @JsonField(value = "target")
        private String target;

        @JsonField(value = "params")
        private String params;

        public final String getLabel() {
            return label;
        }

        public final String getType() {
            return type;
        }

        public final String getTarget() {
            return target;
        }

        public final String getParams() {
            return params;
        }
    }
}
