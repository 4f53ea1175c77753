/*
 * Builds sample objects for JSON binding tests. fill walks the non-static @JsonField fields of an
 * object and its superclasses and sets each to a value derived from the field's JSON key,
 * recursing into nested JsonConvertible types through newInstance. assertWritten then checks that
 * a JSON object holds those values under the same keys. classesIn lists the compiled classes of a
 * package folder to run such checks over.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import model.JsonConvertible;

/** Test helper: fills the @JsonField fields of an object with values made from their keys. */
public final class Samples {

    /** The compiled top-level classes of a package folder, e.g. "app/chat". */
    public static List<Class<?>> classesIn(String folder) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        // Reads the build's output folder, so the classes must be compiled first; nested and
        // anonymous classes, whose file names contain $, are skipped, and "Foo.class" in
        // "app/chat" becomes app.chat.Foo.
        for (String name : new File("target/classes/" + folder).list()) {
            if (name.endsWith(".class") && !name.contains("$")) {
                classes.add(Class.forName(folder.replace('/', '.') + "." + name.substring(0, name.length() - 6)));
            }
        }
        return classes;
    }

    public static Object newInstance(Class<?> type) throws Exception {
        // Takes the first declared constructor, made accessible so private ones work, and passes
        // 0, 0L and false for int, long and boolean parameters and null for all others.
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> p = constructor.getParameterTypes()[i];
            args[i] = p == int.class ? 0 : p == long.class ? 0L : p == boolean.class ? false : null;
        }
        return constructor.newInstance(args);
    }

    public static void fill(Object target) throws Exception {
        for (Field field : fields(target)) {
            field.set(target, sample(field.getType(), field.getGenericType(), JsonBinder.keyOf(field.getAnnotation(JsonField.class))));
        }
    }

    /** Each field's value stands in the JSON under its key. */
    public static void assertWritten(Object source, JSONObject json) throws Exception {
        for (Field field : fields(source)) {
            String key = JsonBinder.keyOf(field.getAnnotation(JsonField.class));
            Object value = field.get(source);
            // A null field may be missing from the JSON; any other must have its key.
            assertTrue(source.getClass() + " " + key, value == null || json.has(key));
            // Only scalars are compared, as strings, so an int 5 matches a JSON 5 or "5"; lists
            // and nested objects are checked for presence alone.
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                assertEquals(source.getClass() + " " + key, String.valueOf(value), String.valueOf(json.get(key)));
            }
        }
    }

    private static List<Field> fields(Object target) {
        List<Field> fields = new ArrayList<>();
        // Walks from the runtime class up to Object, so a subclass's fields come before inherited
        // ones.
        for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(JsonField.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object sample(Class<?> type, Type generic, String key) throws Exception {
        // Values depend on the key so that a field written under the wrong key shows up: for key
        // "name", a String is "v-name", an int 5, a long 104 and a JSONObject {"k":"name"}.
        if (type == String.class || type == Object.class) {
            return "v-" + key;
        }
        if (type == int.class || type == Integer.class) {
            return key.length() + 1;
        }
        if (type == long.class || type == Long.class) {
            return key.length() + 100L;
        }
        if (type == float.class) {
            return 1.5f;
        }
        if (type == boolean.class) {
            return true;
        }
        if (type == JSONObject.class) {
            return new JSONObject().put("k", key);
        }
        if (type == JSONArray.class) {
            return new JSONArray().put(key);
        }
        if (List.class.isAssignableFrom(type)) {
            // A list gets one element, sampled from its type argument, which must itself be a
            // plain class.
            Type item = ((ParameterizedType) generic).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            list.add(sample((Class<?>) item, item, key));
            return list;
        }
        // Nested convertible objects are built and filled recursively.
        if (JsonConvertible.class.isAssignableFrom(type)) {
            Object nested = newInstance(type);
            fill(nested);
            return nested;
        }
        throw new AssertionError("no sample for " + type + " " + key);
    }
}
