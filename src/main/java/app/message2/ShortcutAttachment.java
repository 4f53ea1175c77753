/*
 * Quick-entry list of attachment type 10103. The shortcut key holds a JSON array as a string.
 * parseFromJson runs the parent parse, then appends one ShortcutItem per object element. For items
 * with action 3, ShortcutItem reads the content string as a JSON object holding ids and reminder.
 */
package app.message2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import annotation.AttachmentType;
import model.JsonConvertible;
import org.json.JSONArray;
import org.json.JSONObject;
import json.JsonField;
import message.attachment.BaseAttachment;
import util.JsonUtils;

/**
 * 快捷入口列表
 */
@AttachmentType(value = 10103)
public class ShortcutAttachment extends BaseAttachment {

    @JsonField(value = "shortcut")
    private String shortcutJson;

    /**
     * Starts empty and is only appended to, so each parseFromJson call adds items without clearing
     * earlier ones.
     */
    private List<ShortcutItem> shortcuts = new ArrayList<>();

    /**
     * json 解析
     * @param data json 数据
     */
    @Override
    protected void parseFromJson(JSONObject data) {
        // Runs the parent parse before shortcutJson is read below.
        super.parseFromJson(data);
        JSONArray array = null;
        // A null or empty shortcut string leaves the list empty.
        if (!TextUtils.isEmpty(shortcutJson)) {
            array = JsonUtils.parseArray(shortcutJson);
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // The item is created before the null check, and it is dropped when the element is
                // not a JSON object.
                ShortcutItem item = new ShortcutItem();
                JSONObject offline = JsonUtils.getObject(array, i);
                if (offline != null) {
                    item.setAction(JsonUtils.getInt(offline, "action"));
                    item.setLabel(JsonUtils.getString(offline, "label"));
                    item.setContent(JsonUtils.getString(offline, "content"));
                    item.setPicType(JsonUtils.getInt(offline, "picType"));
                    item.setPicContent(JsonUtils.getString(offline, "picContent"));
                    item.setTemplateId(JsonUtils.getLong(offline, "templateId"));

                    shortcuts.add(item);
                }
            }
        }
    }

    public final List<ShortcutItem> getShortcuts() {
        return shortcuts;
    }

    public static final class ShortcutItem implements JsonConvertible {
        @JsonField(value = "action")
        private int action;

        @JsonField(value = "label")
        private String label;

        @JsonField(value = "content")
        private String content;

        @JsonField(value = "picType")
        private int picType;

        @JsonField(value = "picContent")
        private String picContent;

        @JsonField(value = "templateId")
        private long templateId;

        public final int getAction() {
            return action;
        }

        public final void setAction(int action) {
            this.action = action;
        }

        public final void setTemplateId(long templateId) {
            this.templateId = templateId;
        }

        public final void setLabel(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return label;
        }

        public final void setPicType(int picType) {
            this.picType = picType;
        }

        public final void setContent(String content) {
            this.content = content;
        }

        public final String getContent() {
            return content;
        }

        public final void setPicContent(String picContent) {
            this.picContent = picContent;
        }

        public final int getPicType() {
            return picType;
        }

        public final String getPicContent() {
            return picContent;
        }

        /**
         * For action 3 with non-empty content, content is parsed as an object and each entry of
         * its ids array becomes a Long. For example, content {"ids":[5,7]} gives [5, 7]. Any other
         * action or empty content gives an empty list.
         */
        public final List<Long> getIdList() {
            List<Long> list = new ArrayList<>();
            if (action == 3 && !TextUtils.isEmpty(content)) {
                JSONArray array = JsonUtils.getArray(JsonUtils.parse(content), "ids");
                for (int i = 0; i < array.length(); i++) {
                    list.add(JsonUtils.getLong(array, i));
                }
            }
            return list;
        }

        /**
         * Parses content again on each call; true only for action 3 with a reminder value of
         * exactly 1, as in {"reminder":1}.
         */
        public final boolean isReminder() {
            return action == 3 && !TextUtils.isEmpty(content)
                    && (JsonUtils.getInt(JsonUtils.parse(content), "reminder") == 1);
        }

        public final long getTemplateId() {
            return templateId;
        }
    }
}
