/*
 * Supplies an EnumTypeAdapter for any requested type whose raw class is an enum, and declines
 * every other type so that Gson keeps looking through its remaining adapters.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

internal class EnumTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val raw = type.rawType
        if (!raw.isEnum) return null
        @Suppress("UNCHECKED_CAST")
        return EnumTypeAdapter(raw as Class<out Enum<*>>) as TypeAdapter<T>
    }
}
