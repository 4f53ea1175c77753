/*
 * Collects target ids from an attachment's JSON after the inherited parse, preferring an ids array
 * over a single id key.
 */
package session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import message.attachment.BaseAttachment;
import util.JsonUtils;

/**
 * 功能：多目标附件
 */
public class MultiTargetAttachment extends attachment.NotificationAttachment {
    private ArrayList<String> ids;

    @Override
    public void parseFromJson(JSONObject json) {
        super.parseFromJson(json);
        // When both keys exist, only ids is read; with neither, ids keeps its earlier value, which
        // is null on a fresh object.
        if (json.has("ids")) {
            JSONArray array = JsonUtils.getArray(json, "ids");
            ids = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                ids.add(JsonUtils.getString(array, i));
            }
        } else if (json.has("id")) {
            ids = new ArrayList<>(1);
            ids.add(JsonUtils.getString(json, "id"));
        }
    }

    public ArrayList<String> getIds() {
        return ids;
    }
}
