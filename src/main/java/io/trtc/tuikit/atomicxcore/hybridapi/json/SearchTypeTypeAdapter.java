/*
 * Converts SearchType to and from JSON. Writing emits the numeric getValue() or a JSON null.
 * Reading accepts a number, a string (a numeric string, an enum name, or the name without
 * underscores, all ignoring case), a null, or an object whose "value" member holds a number or
 * numeric string; any other token is skipped whole and read as null.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import io.trtc.tuikit.atomicxcore.api.search.SearchType;

import java.io.IOException;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SearchTypeTypeAdapter extends TypeAdapter<SearchType> {
    /**
     * Returns null when none of the three steps matches. For an entry named A_B, "a_b" matches in
     * the first name pass, while "ab" or "AB" matches only in the second.
     */
    private SearchType parseSearchTypeString(String value) {
        // A value that toIntOrNull turns into an integer is tried as a raw value first. If
        // parse rejects it, the name matches below still run instead of
        // returning null.
        Integer rawValue = StringsKt.toIntOrNull(value);
        if (rawValue != null) {
            SearchType parsed = SearchType.Companion.parse(rawValue);
            if (parsed != null) {
                return parsed;
            }
        }

        // The first entry in getEntries() order whose name matches ignoring case wins.
        Iterator<SearchType> it = SearchType.getEntries().iterator();
        SearchType result = null;
        while (true) {
            if (it.hasNext()) {
                SearchType next = it.next();
                if (StringsKt.equals(next.name(), value, true)) {
                    result = next;
                    break;
                }
            } else {
                break;
            }
        }
        SearchType searchType = result;
        if (searchType != null) {
            return searchType;
        }

        // Fall back to matching the enum name with underscores removed
        Iterator<SearchType> it2 = SearchType.getEntries().iterator();
        SearchType resultCamel = null;
        while (true) {
            if (it2.hasNext()) {
                SearchType next2 = it2.next();
                // Only the entry name has its underscores removed, not the input, so an input of
                // "A_B" can only ever match in the first pass.
                if (StringsKt.equals(StringsKt.replace(next2.name(), "_", "", false), value, true)) {
                    resultCamel = next2;
                    break;
                }
            } else {
                break;
            }
        }
        return resultCamel;
    }

    @Override
    public SearchType read(JsonReader in) throws IOException {
        Intrinsics.checkNotNullParameter(in, "in");
        JsonToken token = in.peek();
        if (token == null) {
            in.skipValue();
            return null;
        } else {
            switch (token) {
                case NUMBER:
                    // nextInt throws for a fraction such as 1.5 or a number outside int range; a
                    // whole number that parse does not recognise gives null.
                    return SearchType.Companion.parse(in.nextInt());
                case STRING:
                    String stringValue = in.nextString();
                    Intrinsics.checkNotNull(stringValue);
                    return parseSearchTypeString(stringValue);
                case NULL:
                    // nextNull consumes the token so the reader stays aligned for the enclosing
                    // value.
                    in.nextNull();
                    return null;
                default:
                    // Object form, such as {"value": 2} or {"value": "2"}; other members are
                    // skipped. If "value" occurs more than once the last occurrence wins, and a
                    // value of any other type resets rawValue to null.
                    if (token == JsonToken.BEGIN_OBJECT) {
                        in.beginObject();
                        Integer rawValue = null;
                        while (in.hasNext()) {
                            if (Intrinsics.areEqual(in.nextName(), "value")) {
                                JsonToken valueToken = in.peek();
                                if (valueToken == null) {
                                    in.skipValue();
                                    rawValue = null;
                                } else {
                                    switch (valueToken) {
                                        case NUMBER:
                                            rawValue = in.nextInt();
                                            // continue here resumes the member loop, not the
                                            // switch, so the skipValue below runs only for token
                                            // types other than NUMBER and STRING.
                                            continue;
                                        case STRING:
                                            String v = in.nextString();
                                            Intrinsics.checkNotNullExpressionValue(v, "nextString(...)");
                                            rawValue = StringsKt.toIntOrNull(v);
                                            continue;
                                    }
                                    in.skipValue();
                                    rawValue = null;
                                }
                            } else {
                                in.skipValue();
                            }
                        }
                        // Consuming the closing brace is what lets the caller keep reading after
                        // this value.
                        in.endObject();
                        // A "value" member like "x" yields null from toIntOrNull, so the result is
                        // null without calling parse.
                        return rawValue != null ? SearchType.Companion.parse(rawValue) : null;
                    }
                    // Arrays, booleans and other tokens are consumed whole so the stream stays in
                    // step.
                    in.skipValue();
                    return null;
            }
        }
    }

    @Override
    public void write(JsonWriter out, SearchType value) throws IOException {
        Intrinsics.checkNotNullParameter(out, "out");
        if (value == null) {
            out.nullValue();
        } else {
            // The numeric code written here is read back through the NUMBER branch.
            out.value(value.getValue());
        }
    }
}
