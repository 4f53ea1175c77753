package message;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The string form of a tag map: a JSON object with each tag as its key (a null value as JSON null).
 */
public final class PayloadCodec {

    private PayloadCodec() {
    }

    public static String encodeMap(Map<Integer, Object> map) {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<Integer, Object> entry : map.entrySet()) {
                object.put(String.valueOf(entry.getKey()), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            }
        } catch (JSONException e) {
            return null;
        }
        return object.toString();
    }
}
