/*
 * Callers can pass possibly null objects and arrays through chains of getters and putters without
 * checks or try blocks. Every typed put goes through putObject, which does nothing on a null
 * object and swallows the JSONException that put throws.
 */
package util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe org.json helpers: text that doesn't parse, a missing key or a null container give
 * null (objects, arrays, strings) or 0 (numbers) instead of an exception.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray parseArray(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        // isNull is checked first because optString turns a JSON null into the text "null" and a
        // missing key into ""; here both give null.
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public static String getString(JSONArray array, int index) {
        return array == null || array.isNull(index) ? null : array.optString(index);
    }

    public static int getInt(JSONObject json, String key) {
        // A missing value, or one that can't be coerced to a number, also gives 0, so a stored 0
        // reads the same as an absent key.
        return json == null ? 0 : json.optInt(key);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    public static long getLong(JSONArray array, int index) {
        // An index out of range gives 0 rather than an exception.
        return array == null ? 0 : array.optLong(index);
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONObject getObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static void putString(JSONObject json, String key, String value) {
        putObject(json, key, value);
    }

    public static void putInt(JSONObject json, String key, int value) {
        putObject(json, key, value);
    }

    public static void putLong(JSONObject json, String key, long value) {
        putObject(json, key, value);
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        putObject(json, key, value);
    }

    public static void putObject(JSONObject json, String key, Object value) {
        if (json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a non-finite number or an empty key is left out
        }
    }

    public static void append(JSONArray array, Object value) {
        // A null array is ignored; JSONArray.put(Object) throws no checked exception, so no catch
        // is needed.
        if (array != null) {
            array.put(value);
        }
    }
}
