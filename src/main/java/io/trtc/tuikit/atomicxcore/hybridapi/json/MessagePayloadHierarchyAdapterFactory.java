package io.trtc.tuikit.atomicxcore.hybridapi.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import io.trtc.tuikit.atomicxcore.api.message.MessagePayload;

public final class MessagePayloadHierarchyAdapterFactory implements TypeAdapterFactory {

    /**
     * Returns the type adapter for MessagePayload and its subtypes, or null for any other type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<?> rawType = type.getRawType();
        if (!MessagePayload.class.isAssignableFrom(rawType)) {
            return null; // Not a MessagePayload; left to other factories
        }
        // Matches every MessagePayload subtype. Each call builds a new adapter and hands it this
        // factory.
        return (TypeAdapter<T>) new MessagePayloadTypeAdapter(gson, this);
    }
}
