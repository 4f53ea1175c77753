/*
 * Converts byte arrays to and from JSON as Base64 strings using Android's Base64 with NO_WRAP, so
 * the encoded text carries no line breaks. Reading returns null instead of throwing for JSON null,
 * for any non-string token and for text that fails to decode.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json;

import android.util.Base64;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

// ByteArray TypeAdapter for Base64 encoding/decoding
final class ByteArrayTypeAdapter extends TypeAdapter<byte[]> {

    @Override
    public byte[] read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == null) {
            in.skipValue();
            return null;
        }
        switch (token) {
            case NULL:
                in.nextNull();
                return null;
            case STRING: {
                String base64 = in.nextString();
                try {
                    // Malformed Base64 makes decode throw; the catch turns that into a null array
                    // so one bad field does not abort the whole parse.
                    return Base64.decode(base64, Base64.NO_WRAP);
                } catch (Exception e) {
                    return null;
                }
            }
            default:
                // The unexpected value is consumed so the reader stays positioned at the next
                // token.
                in.skipValue();
                return null;
        }
    }

    @Override
    public void write(JsonWriter out, byte[] value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // Encode byte array to Base64 string
        String base64 = Base64.encodeToString(value, Base64.NO_WRAP);
        out.value(base64);
    }
}
