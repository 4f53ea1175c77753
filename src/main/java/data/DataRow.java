/*
 * Stores a row as tag-to-text pairs in insertion order, turning every value into a string on the
 * way in and parsing numbers back out on read.
 */
package data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of a link packet: values under int tags, kept as text as they travel.
 */
public class DataRow {
    private final Map<Integer, String> values = new LinkedHashMap<>();

    public final void put(int tag, Object value) {
        // Null is stored as an empty string, so contains still reports the tag and the numeric
        // getters read it as 0.
        values.put(tag, value == null ? "" : String.valueOf(value));
    }

    public final void setInt(int tag, int value) {
        putInt(tag, value);
    }

    public final void putInt(int tag, int value) {
        put(tag, value);
    }

    public final void putLong(int tag, long value) {
        put(tag, value);
    }

    public final void putString(int tag, String value) {
        put(tag, value);
    }

    public final boolean contains(int tag) {
        return values.containsKey(tag);
    }

    public final String getString(int tag) {
        return values.get(tag);
    }

    /**
     * A missing or non-numeric value gives 0.
     */
    public final int getInt(int tag) {
        // Narrows the long by cast, so 4294967297 reads as 1 rather than failing.
        return (int) getLong(tag);
    }

    public final long getLong(int tag) {
        String value = values.get(tag);
        try {
            // Trims first, so " 42 " gives 42; "4.5" or "abc" throws inside and gives 0.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final String getKey(int tag) {
        return getString(tag);
    }

    public final String getText(int tag) {
        return getString(tag);
    }

    /** A value of 1 is set. */
    public final boolean getFlag(int tag) {
        return getInt(tag) == 1;
    }

    public final Map<Integer, String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
