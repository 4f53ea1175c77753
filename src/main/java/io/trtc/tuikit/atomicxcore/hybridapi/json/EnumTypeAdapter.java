/*
 * Maps enum constants to and from JSON through a reflected field named "value", with a fallback to
 * matching by constant name. The constructor looks up that field once and records whether it is a
 * primitive int or a String; read and write then branch on those two flags. Input that matches no
 * constant yields null rather than an error.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Objects;

import kotlin.text.StringsKt;

/**
 * TypeAdapter for enum types with a 'value' field
 * Serializes enum using its 'value' field, but can deserialize by name or value
 */
final class EnumTypeAdapter<T extends Enum<?>> extends TypeAdapter<T> {
    private final Class<T> enumClass;
    private final Field valueField;
    private final boolean isIntValue;
    private final boolean isStringValue;

    @SuppressWarnings("unchecked")
    public EnumTypeAdapter(Class<T> enumClass) {
        super();
        this.enumClass = enumClass;
        Field field = null;
        try {
            // getDeclaredField only sees fields declared on the enum itself; setAccessible lets a
            // private field be read through get.
            field = enumClass.getDeclaredField("value");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // Field doesn't exist, will use default behavior
        }
        this.valueField = field;
        Class<?> fieldType = (valueField != null) ? valueField.getType() : null;
        // A field of boxed Integer type sets neither flag, so such an enum is read only by name
        // and is written as an empty string.
        this.isIntValue = Objects.equals(fieldType, int.class) ||
                Objects.equals((valueField != null) ? valueField.getType() : null, Integer.TYPE);
        this.isStringValue = Objects.equals((valueField != null) ? valueField.getType() : null, String.class);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        try {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // getEnumConstants returns null when the class does not represent an enum type.
            T[] enumConstants = enumClass.getEnumConstants();
            if (enumConstants == null) {
                return null;
            }

            JsonToken token = in.peek();
            if (token == null) {
                in.skipValue();
                return null;
            }

            switch (token) {
                case NUMBER: {
                    // Numbers are matched only against int value fields, so 2 returns the constant
                    // whose value is 2; for String-valued or value-less enums a number always
                    // gives null.
                    int value = in.nextInt();
                    if (valueField != null && isIntValue) {
                        for (T enumConstant : enumConstants) {
                            Object fieldValue = valueField.get(enumConstant);
                            if (fieldValue instanceof Integer && (Integer) fieldValue == value) {
                                return enumConstant;
                            }
                        }
                    }
                    return null;
                }
                case STRING: {
                    String stringValue = in.nextString();

                    if (valueField != null) {
                        if (isIntValue) {
                            // A digit string such as "2" also matches an int value, while a
                            // non-numeric string falls through to the name match below.
                            Integer intValue = StringsKt.toIntOrNull(stringValue);
                            if (intValue != null) {
                                for (T enumConstant : enumConstants) {
                                    Object fieldValue = valueField.get(enumConstant);
                                    if (Objects.equals((fieldValue instanceof Integer ? (Integer) fieldValue : null), intValue)) {
                                        return enumConstant;
                                    }
                                }
                            }
                        } else if (isStringValue) {
                            for (T enumConstant : enumConstants) {
                                Object fieldValue = valueField.get(enumConstant);
                                if (Objects.equals((fieldValue instanceof String ? (String) fieldValue : null), stringValue)) {
                                    return enumConstant;
                                }
                            }
                        }
                    }

                    // This is reached when no value matched. The comparison ignores case and also
                    // tries the name with underscores removed, so MESSAGE_TYPE matches
                    // "message_type" or "messagetype".
                    for (T enumConstant : enumConstants) {
                        if (StringsKt.equals(enumConstant.name(), stringValue, true) ||
                                StringsKt.equals(StringsKt.replace(enumConstant.name(), "_", "", false), stringValue, true)) {
                            return enumConstant;
                        }
                    }
                    return null;
                }
                default:
                    in.skipValue();
                    return null;
            }
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        try {
            if (value == null) {
                out.nullValue();
                return;
            }

            if (valueField != null) {
                Object fieldValue = valueField.get(value);
                // The value is written with its JSON type: an int becomes a number and a String
                // becomes a string.
                if (isIntValue && fieldValue instanceof Integer) {
                    out.value((Integer) fieldValue);
                    return;
                } else if (isStringValue && fieldValue instanceof String) {
                    out.value((String) fieldValue);
                    return;
                }
            }

            // Enums without a usable value are written as "", which read maps back to null because
            // no constant name is empty.
            out.value("");
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is erased, so the original checked exception propagates unwrapped; the
        // RuntimeException return type only lets callers write throw.
        throw (E) thrown;
    }
}
