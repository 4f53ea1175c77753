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

/**
 * Accepts a number, a string, or an object with a "value" member. Anything else, including no
 * match, reads as null.
 */
public final class SearchTypeTypeAdapter extends TypeAdapter<SearchType> {
    private SearchType parseSearchTypeString(String value) {
        // A value that StringsKt.g turns into an integer is tried as a raw value first. If
        // parse rejects it, the name matches below still run instead of
        // returning null.
        Integer rawValue = StringsKt.g(value);
        if (rawValue != null) {
            SearchType parsed = SearchType.Companion.parse(rawValue);
            if (parsed != null) {
                return parsed;
            }
        }

        // The first entry in getEntries() order whose name matches via StringsKt.o wins.
        Iterator<SearchType> it = SearchType.getEntries().iterator();
        SearchType result = null;
        while (true) {
            if (it.hasNext()) {
                SearchType next = it.next();
                if (StringsKt.o(next.name(), value, true)) {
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
                if (StringsKt.o(StringsKt.u(next2.name(), "_", "", false, 4, null), value, true)) {
                    resultCamel = next2;
                    break;
                }
            } else {
                break;
            }
        }
        // This is null when no entry matches either way, so an unknown string reads as null rather
        // than throwing.
        return resultCamel;
    }

    @Override
    public SearchType read(JsonReader in) throws IOException {
        Intrinsics.e(in, "in");
        JsonToken token = in.peek();
        if (token == null) {
            handler.W();
            return null;
        } else {
            switch (token) {
                case NUMBER:
                    return SearchType.Companion.parse(handler.E());
                case STRING:
                    String stringValue = handler.K();
                    Intrinsics.checkNotNull(stringValue);
                    return parseSearchTypeString(stringValue);
                case NULL:
                    handler.I();
                    return null;
                default:
                    // Only the "value" member is used; every other member is skipped. If "value"
                    // occurs more than once, the last one counts. A "value" that is neither a
                    // number nor a string resets rawValue to null.
                    if (token == JsonToken.BEGIN_OBJECT) {
                        in.f();
                        Integer rawValue = null;
                        while (in.w()) {
                            if (Intrinsics.areEqual(handler.G(), "value")) {
                                JsonToken valueToken = in.peek();
                                if (valueToken == null) {
                                    handler.W();
                                    rawValue = null;
                                } else {
                                    switch (valueToken) {
                                        case NUMBER:
                                            rawValue = handler.E();
                                            continue;
                                        case STRING:
                                            String v = handler.K();
                                            Intrinsics.d(v, "nextString(...)");
                                            rawValue = StringsKt.g(v);
                                            continue;
                                    }
                                    handler.W();
                                    rawValue = null;
                                }
                            } else {
                                handler.W();
                            }
                        }
                        in.q();
                        // An object without a usable "value" gives null.
                        return rawValue != null ? SearchType.Companion.parse(rawValue) : null;
                    }
                    handler.W();
                    return null;
            }
        }
    }

    @Override
    public void write(JsonWriter out, SearchType value) throws IOException {
        Intrinsics.e(out, "out");
        // Null takes its own branch and never reaches getValue().
        if (value == null) {
            out.y();
        } else {
            out.N(value.getValue());
        }
    }
}
