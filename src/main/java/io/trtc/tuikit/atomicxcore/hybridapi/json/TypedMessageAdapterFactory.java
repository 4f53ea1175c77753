/*
 * Gson factory that supplies custom adapters for exactly two raw types, MessageInfo and
 * MessageQuoteInfo, handing each the shared payload hierarchy factory. Every other type gets null,
 * which tells Gson to ask the factories that follow.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import io.trtc.tuikit.atomicxcore.api.message.MessageInfo;
import io.trtc.tuikit.atomicxcore.api.message.MessageQuoteInfo;

import kotlin.jvm.internal.Intrinsics;

public final class TypedMessageAdapterFactory implements TypeAdapterFactory {
    private final TypeAdapterFactory payloadHierarchyAdapterFactory;

    public TypedMessageAdapterFactory(TypeAdapterFactory payloadHierarchyAdapterFactory) {
        Intrinsics.checkNotNullParameter(payloadHierarchyAdapterFactory, "payloadHierarchyAdapterFactory");
        this.payloadHierarchyAdapterFactory = payloadHierarchyAdapterFactory;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Intrinsics.checkNotNullParameter(gson, "gson");
        Intrinsics.checkNotNullParameter(type, "type");
        Class<? super T> rawType = type.getRawType();
        // The raw type is compared for equality, so subclasses of these two types are not matched.
        if (Intrinsics.areEqual(rawType, MessageInfo.class)) {
            // Passing this as skipPast lets the new adapter obtain Gson's next adapter for the
            // same type instead of one from this factory.
            return (TypeAdapter<T>) new MessageInfoTypeAdapter(
                    gson, this, this.payloadHierarchyAdapterFactory);
        } else if (Intrinsics.areEqual(rawType, MessageQuoteInfo.class)) {
            return (TypeAdapter<T>) new MessageQuoteInfoTypeAdapter(
                    gson, this, this.payloadHierarchyAdapterFactory);
        }
        return null;
    }
}
