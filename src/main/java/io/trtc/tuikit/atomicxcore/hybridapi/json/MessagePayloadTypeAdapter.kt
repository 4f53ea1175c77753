/*
 * Gson adapter for the MessagePayload base type. Writing serializes a payload by its runtime class
 * through the delegate that comes after skipPast. Reading consumes the value as a tree and hands
 * it to MessagePayloadJsonAdapter with no MessageType.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.trtc.tuikit.atomicxcore.api.message.MessagePayload

class MessagePayloadTypeAdapter(
    private val gson: Gson,
    private val skipPast: TypeAdapterFactory
) : TypeAdapter<MessagePayload>() {

    /**
     * Fetched once at construction and used to stream JSON trees in both directions.
     */
    private val jsonElementAdapter: TypeAdapter<JsonElement> =
        gson.getAdapter(JsonElement::class.java)

    override fun write(out: JsonWriter, payload: MessagePayload?) {
        if (payload == null) {
            out.nullValue()
            return
        }
        val delegate = gson.getDelegateAdapter(skipPast, TypeToken.get(payload.javaClass))
        jsonElementAdapter.write(out, delegate.toJsonTree(payload))
    }

    override fun read(reader: JsonReader): MessagePayload? {
        // The whole value is read even if it is later discarded, which leaves the reader
        // positioned after this value for the caller.
        val tree = jsonElementAdapter.read(reader)
        return MessagePayloadJsonAdapter.fromJsonTree(gson, skipPast, tree, null)
    }
}
