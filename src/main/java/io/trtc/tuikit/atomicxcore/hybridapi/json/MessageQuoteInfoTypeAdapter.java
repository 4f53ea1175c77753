/*
 * Reads a MessageQuoteInfo from JSON in two stages: the value is first parsed into a tree, the
 * "messagePayload" member is detached, the rest is bound by the delegate adapter, and the payload
 * is then converted on its own using the message type just read and attached with
 * setMessagePayload. Writing has no custom step and goes straight to the delegate. The delegate is
 * found past skipPast, so this adapter never gets itself back for the same type.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.trtc.tuikit.atomicxcore.api.message.MessageQuoteInfo;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

final class MessageQuoteInfoTypeAdapter extends TypeAdapter<MessageQuoteInfo> {
    private final Gson gson;
    private final TypeAdapterFactory skipPast;
    private final TypeAdapterFactory payloadHierarchyAdapterFactory;
    private final TypeAdapter<JsonElement> jsonElementAdapter;
    private final TypeAdapter<MessageQuoteInfo> delegateAdapter;

    public MessageQuoteInfoTypeAdapter(
            Gson gson,
            TypeAdapterFactory skipPast,
            TypeAdapterFactory payloadHierarchyAdapterFactory
    ) {
        Intrinsics.checkNotNullParameter(gson, "gson");
        Intrinsics.checkNotNullParameter(skipPast, "skipPast");
        Intrinsics.checkNotNullParameter(payloadHierarchyAdapterFactory, "payloadHierarchyAdapterFactory");
        this.gson = gson;
        this.skipPast = skipPast;
        this.payloadHierarchyAdapterFactory = payloadHierarchyAdapterFactory;
        this.jsonElementAdapter = gson.getAdapter(JsonElement.class);
        // Gson's getDelegateAdapter returns the next adapter in the factory chain after skipPast;
        // TypedMessageAdapterFactory passes itself here, which keeps read and write from recursing
        // into this class.
        TypeAdapter<MessageQuoteInfo> adapter = gson.getDelegateAdapter(skipPast, TypeToken.get(MessageQuoteInfo.class));
        Intrinsics.checkNotNullExpressionValue(adapter, "getDelegateAdapter(...)");
        this.delegateAdapter = adapter;
    }

    @Override
    public MessageQuoteInfo read(JsonReader in) throws IOException {
        Intrinsics.checkNotNullParameter(in, "in");
        JsonElement jsonElement = this.jsonElementAdapter.read(in);
        // A JSON null or an absent value reads as null without touching the delegate.
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        }
        // Arrays and primitives skip the payload handling and are handed to the delegate
        // unchanged.
        if (!jsonElement.isJsonObject()) {
            return this.delegateAdapter.fromJsonTree(jsonElement);
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // remove mutates the tree, so the delegate binds every other field without seeing the
        // payload; messagePayload is null when the member was absent.
        JsonElement messagePayload = jsonObject.remove("messagePayload");
        MessageQuoteInfo info = this.delegateAdapter.fromJsonTree(jsonObject);
        // This must follow the delegate call, because the message type used to pick the payload's
        // concrete form comes from the already-bound info.
        info.setMessagePayload(MessagePayloadJsonAdapter.INSTANCE.fromJsonTree(
                this.gson, this.payloadHierarchyAdapterFactory, messagePayload, info.getMessageType()));
        return info;
    }

    @Override
    public void write(JsonWriter out, MessageQuoteInfo value) throws IOException {
        Intrinsics.checkNotNullParameter(out, "out");
        this.delegateAdapter.write(out, value);
    }
}
