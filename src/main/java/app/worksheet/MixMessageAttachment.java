package app.worksheet;

import java.util.List;

import json.JsonField;
import message.attachment.BaseAttachment;
import model.JsonConvertible;
import tag.MessageType2;

/** A robot answer of mixed items, top to bottom: pictures, buttons, rich and plain text (MixMessageHolder). */
@MessageType2("mix")
public class MixMessageAttachment extends BaseAttachment {
    @JsonField("list")
    private List<MixItem> items;

    public final List<MixItem> getItems() {
        return items;
    }

    /**
     * One item by its type: "image" (imageUrl), "callback" (a robot action), "link" or "action"
     * (its action is a url), "richtext" (html) or plain text.
     */
    public static class MixItem implements JsonConvertible {
        @JsonField("type")
        private String type;
        @JsonField("text")
        private String text;
        @JsonField("imageUrl")
        private String imageUrl;
        @JsonField("action")
        private String action;
        @JsonField("param")
        private String param;

        public final boolean isImage() {
            return "image".equals(type);
        }

        public final boolean isCallback() {
            return "callback".equals(type);
        }

        public final boolean isLink() {
            return "link".equals(type);
        }

        public final boolean isAction() {
            return "action".equals(type);
        }

        public final boolean isRichText() {
            return "richtext".equals(type);
        }

        public final String getText() {
            return text;
        }

        public final String getImageUrl() {
            return imageUrl;
        }

        public final String getAction() {
            return action;
        }

        public final String getParam() {
            return param;
        }
    }
}
