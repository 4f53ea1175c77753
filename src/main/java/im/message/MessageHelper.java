package im.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import util.JsonUtils;

/**
 * Converts a message's stored JSON strings to maps and lists and back, and its stored type value
 * to a message type.
 */
public final class MessageHelper {

    private MessageHelper() {
    }

    /** Null when the text is empty or doesn't parse; JSON null values become null. */
    public static Map<String, Object> jsonToMap(String json) {
        JSONObject object = JsonUtils.parse(json);
        if (object == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.isNull(key) ? null : object.opt(key));
        }
        return map;
    }

    /** Null for a null map; null values are left out. */
    public static String mapToJson(Map<String, Object> map) {
        return map == null ? null : new JSONObject(map).toString();
    }

    public static String listToJson(List<String> list) {
        return list == null ? null : new JSONArray(list).toString();
    }

    /** Null when the text is empty or doesn't parse. */
    public static List<String> jsonToList(String json) {
        JSONArray array = JsonUtils.parseArray(json);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(JsonUtils.getString(array, i));
        }
        return list;
    }

    /** The message type with this stored value, or null. */
    public static com.qiyukf.nimlib.sdk.msg.constant.d_2 toMsgType(int value) {
        for (com.qiyukf.nimlib.sdk.msg.constant.d_2 type : com.qiyukf.nimlib.sdk.msg.constant.d_2.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
