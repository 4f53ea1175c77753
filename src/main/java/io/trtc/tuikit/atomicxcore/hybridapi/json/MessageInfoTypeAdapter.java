/*
 * Reads MessageInfo JSON in two parts. The delegate adapter parses the message fields, while the
 * messagePayload field is split off and rebuilt by MessagePayloadJsonAdapter from its JSON and the
 * parsed message type. Writing goes straight to the delegate.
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

import io.trtc.tuikit.atomicxcore.api.message.MessageInfo;
import io.trtc.tuikit.atomicxcore.api.message.MessagePayload;

import java.io.IOException;

final class MessageInfoTypeAdapter extends TypeAdapter<MessageInfo> {

    private final Gson gson;
    private final TypeAdapterFactory skipPast;
    private final TypeAdapterFactory payloadHierarchyAdapterFactory;
    private final TypeAdapter<JsonElement> jsonElementAdapter;
    private final TypeAdapter<MessageInfo> delegateAdapter;

    public MessageInfoTypeAdapter(Gson gson, TypeAdapterFactory skipPast, TypeAdapterFactory payloadHierarchyAdapterFactory) {
        this.gson = gson;
        this.skipPast = skipPast;
        this.payloadHierarchyAdapterFactory = payloadHierarchyAdapterFactory;
        this.jsonElementAdapter = gson.getAdapter(JsonElement.class);

        // getDelegateAdapter returns the next adapter Gson offers for MessageInfo after skipPast
        // in its factory order. When skipPast is the factory that produces this class, the
        // delegate is therefore not this adapter, and calls do not recurse.
        TypeAdapter<MessageInfo> delegateAdapter = gson.getDelegateAdapter(skipPast, TypeToken.get(MessageInfo.class));
        this.delegateAdapter = delegateAdapter;
    }

    @Override
    public void write(JsonWriter out, MessageInfo value) throws IOException {
        this.delegateAdapter.write(out, value);
    }

    @Override
    public MessageInfo read(JsonReader in) throws IOException {
        // Loading the tree first lets the payload be detached before the delegate sees the object;
        // a non-object value is handed to the delegate unchanged, with no payload step.
        JsonElement element = this.jsonElementAdapter.read(in);
        if (element == null || element.isJsonNull()) return null;
        if (!element.isJsonObject()) return this.delegateAdapter.fromJsonTree(element);

        // 1) Take the MessageInfo JSON object
        JsonObject messageInfoObj = element.getAsJsonObject();

        // 2) Extract messagePayload JSON (if present, else null)
        JsonElement messagePayloadJson = messageInfoObj.remove("messagePayload");

        // 3) Parse MessageInfo via delegate
        MessageInfo messageInfo = this.delegateAdapter.fromJsonTree(messageInfoObj);

        // 4) Build MessagePayload from its JSON and message type, and set it on the parsed MessageInfo
        MessagePayloadJsonAdapter payloadAdapter = MessagePayloadJsonAdapter.INSTANCE;
        // This step needs the message type, which exists only after the delegate has parsed the
        // rest, so it must follow that call. messagePayloadJson is null when the key was absent.
        MessagePayload messagePayload = payloadAdapter.fromJsonTree(
                this.gson,
                this.payloadHierarchyAdapterFactory,
                messagePayloadJson,
                messageInfo.getMessageType()
        );
        messageInfo.setMessagePayload(messagePayload);

        return messageInfo;
    }
}
