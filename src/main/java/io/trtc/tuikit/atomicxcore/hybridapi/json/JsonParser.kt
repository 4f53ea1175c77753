/*
 * Holds one shared Gson, built once with null serialization and the custom adapters, plus thin
 * helpers that parse and print JSON with it by default.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder

inline fun <reified T : Any> String.fromJson(gson: Gson = getSharedGson()): T? {
    return try {
        gson.fromJson(this, T::class.java)
    } catch (_: Exception) {
        null
    }
}

fun <T> toJson(obj: T, gson: Gson = getSharedGson()): String {
    return gson.toJson(obj)
}

/** Shared Gson with the ByteArray, enum and chat type adapters registered. */
@JvmField
val sharedGson: Gson = run {
    val builder = GsonBuilder().serializeNulls()
        .registerTypeAdapter(ByteArray::class.java, ByteArrayTypeAdapter())
        .registerTypeAdapterFactory(EnumTypeAdapterFactory())
    ChatTypeAdaptersKt.registerChatTypeAdapters(builder).create()
}

fun getSharedGson(): Gson = sharedGson
