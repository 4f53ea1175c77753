/*
 * Maps JSON to objects and back by reflection, driven by the @JsonField annotation. bind walks a
 * target's class and its superclasses, resolves each annotated instance field's key with keyOf and
 * hands the raw value to convert. convert recurses through newInstance and bind for nested
 * objects, and through itself for list items. toJson walks the same hierarchy the other way, with
 * toJsonValue recursing into nested objects and lists. Static fields are skipped in both
 * directions, and both directions use keyOf, so an object written by toJson binds back under the
 * same keys.
 */
package json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import model.JsonConvertible;
import util.JsonUtils;

/**
 * Copies JSON values into the @JsonField fields of an object, and those fields back into JSON.
 * Fields of superclasses count too. Supported field types: primitives and their boxes, String,
 * Object, JSONObject, JSONArray, nested JsonConvertible classes and Lists of those or of
 * String/Long/Integer. A key that is absent, null, or of a value that doesn't convert leaves the
 * field as it was.
 */
public final class JsonBinder {

    private JsonBinder() {
    }

    public static String keyOf(JsonField field) {
        return field.value().isEmpty() ? field.name() : field.value();
    }

    public static void bind(Object target, JSONObject json) {
        if (target == null || json == null) {
            return;
        }
        // Fields annotated at several levels of the hierarchy are each bound, from the runtime
        // class upward.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                JsonField annotation = field.getAnnotation(JsonField.class);
                if (annotation == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String key = keyOf(annotation);
                // Tested before get, which would throw on a missing key.
                if (json.isNull(key)) {
                    continue;
                }
                try {
                    // The generic type lets a List field learn its element type; a null result, as
                    // from unparseable nested JSON, leaves the field as it was.
                    Object value = convert(json.get(key), field.getType(), field.getGenericType());
                    if (value != null) {
                        field.setAccessible(true);
                        field.set(target, value);
                    }
                } catch (Exception e) {
                    // a value of the wrong kind leaves the field unchanged
                }
            }
        }
    }

    /**
     * source must not be null, since getClass is called on it directly.
     */
    public static JSONObject toJson(Object source) {
        JSONObject json = new JSONObject();
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                JsonField annotation = field.getAnnotation(JsonField.class);
                if (annotation == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(source);
                    // Null fields are left out instead of being written as JSON null.
                    if (value != null) {
                        JsonUtils.putObject(json, keyOf(annotation), toJsonValue(value));
                    }
                } catch (IllegalAccessException e) {
                    // setAccessible made every field readable
                }
            }
        }
        return json;
    }

    /**
     * Nested JsonConvertible values become objects through toJson and Lists become arrays, with
     * null items as JSONObject.NULL; anything else goes in as is.
     */
    private static Object toJsonValue(Object value) {
        if (value instanceof JsonConvertible) {
            return toJson(value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        return value;
    }

    private static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            // JSON numbers are narrowed, so 3.9 gives 3 and 4294967297 wraps to 1; strings are
            // trimmed and parsed, so " 42 " gives 42 and "abc" throws, which bind catches.
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
        }
        if (type == short.class || type == Short.class) {
            return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(value.toString().trim());
        }
        if (type == byte.class || type == Byte.class) {
            return value instanceof Number ? ((Number) value).byteValue() : Byte.valueOf(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            // Numbers count by their int part: 0.5 is false, 2 is true.
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            // Any text other than true (in any case) or 1 is false, e.g. yes.
            String text = value.toString().trim();
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        if (type == JSONObject.class) {
            return value instanceof JSONObject ? value : JsonUtils.parse(value.toString());
        }
        if (type == JSONArray.class) {
            return value instanceof JSONArray ? value : JsonUtils.parseArray(value.toString());
        }
        if (JsonConvertible.class.isAssignableFrom(type)) {
            JSONObject json = value instanceof JSONObject ? (JSONObject) value : JsonUtils.parse(value.toString());
            if (json == null) {
                return null;
            }
            // Needs a no-argument constructor, private allowed; without one the exception reaches
            // bind and the field is left unchanged.
            Object nested = newInstance(type);
            bind(nested, json);
            return nested;
        }
        if (List.class.isAssignableFrom(type)) {
            JSONArray array = value instanceof JSONArray ? (JSONArray) value : JsonUtils.parseArray(value.toString());
            if (array == null) {
                return null;
            }
            Class<?> itemType = Object.class;
            // Only a plain class argument is used; List<?>, a raw List or List<List<String>> keep
            // their items as raw JSON values.
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    itemType = (Class<?>) arg;
                }
            }
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Null entries stay null; one item that fails to convert throws out of the whole
                // list, so the field keeps its old value.
                Object item = array.isNull(i) ? null : convert(array.get(i), itemType, itemType);
                list.add(item);
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static Object newInstance(Class<?> type) throws Exception {
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
