/*
 * Turns a JSON tree into the concrete MessagePayload subclass that matches a given MessageType. It
 * returns null when the tree is absent or is not an object, or when the type has no mapping. The
 * caller passes its own factory as skipPast, so the delegate adapter for the subclass is the one
 * Gson would use after that factory. This keeps the lookup from coming back to the caller's
 * polymorphic adapter and recursing.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import io.trtc.tuikit.atomicxcore.api.message.AudioMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.CustomMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.FaceMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.FileMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.ImageMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MergedMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.api.message.StreamMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.TextMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.TipsMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.VideoMessagePayload

/** Maps [MessageType] to the concrete [MessagePayload] subtype for JSON parsing. */
internal object MessagePayloadJsonAdapter {

    /**
     * The ten listed types map one-to-one to payload classes; a null type or any unlisted value
     * yields null.
     */
    private fun targetClassFor(type: MessageType?): Class<out MessagePayload>? = when (type) {
        MessageType.TEXT   -> TextMessagePayload::class.java
        MessageType.IMAGE  -> ImageMessagePayload::class.java
        MessageType.VIDEO  -> VideoMessagePayload::class.java
        MessageType.AUDIO  -> AudioMessagePayload::class.java
        MessageType.FILE   -> FileMessagePayload::class.java
        MessageType.FACE   -> FaceMessagePayload::class.java
        MessageType.TIPS   -> TipsMessagePayload::class.java
        MessageType.CUSTOM -> CustomMessagePayload::class.java
        MessageType.MERGED -> MergedMessagePayload::class.java
        MessageType.STREAM -> StreamMessagePayload::class.java
        else -> null
    }

    fun fromJsonTree(gson: Gson, skipPast: TypeAdapterFactory, tree: JsonElement?, type: MessageType?): MessagePayload? {
        // JSON arrays and primitives are rejected here, so the asJsonObject call below cannot
        // throw.
        if (tree == null || tree.isJsonNull || !tree.isJsonObject) return null
        val obj = tree.asJsonObject
        // With no class to target, the tree is dropped and null is returned; it is not parsed as
        // the base type.
        val targetClass = targetClassFor(type) ?: return null
        @Suppress("UNCHECKED_CAST")
        val delegate = gson.getDelegateAdapter(skipPast, TypeToken.get(targetClass)) as TypeAdapter<MessagePayload>
        return delegate.fromJsonTree(obj)
    }
}
