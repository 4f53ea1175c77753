/*
 * Makes Gson use GroupTipsInfoTypeAdapter for GroupTipsInfo and all of its subtypes.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import io.trtc.tuikit.atomicxcore.api.message.GroupTipsInfo;

public final class GroupTipsInfoTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * Returns the type adapter for GroupTipsInfo and its subtypes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // isAssignableFrom also accepts subtypes such as JoinGroup; returning null lets Gson try
        // its next factory, and each accepted call builds a new adapter.
        Class<?> rawType = type.getRawType();
        if (!GroupTipsInfo.class.isAssignableFrom(rawType)) return null;
        return (TypeAdapter<T>) new GroupTipsInfoTypeAdapter(gson);
    }
}
