/*
 * Makes Gson handle MessageBaseElement and its subclasses polymorphically. The factory claims any
 * type assignable to MessageBaseElement. Writing serializes a value by its runtime class. Reading
 * inspects the numeric elementType field of the JSON object to pick a concrete subclass. Both
 * directions hand the field-level work to the adapter Gson would use after this factory, so each
 * subclass is still handled by its normal reflective or registered adapter.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.message.CustomElement
import com.tencent.imsdk.message.FaceElement
import com.tencent.imsdk.message.FileElement
import com.tencent.imsdk.message.GroupTipsElement
import com.tencent.imsdk.message.ImageElement
import com.tencent.imsdk.message.LocationElement
import com.tencent.imsdk.message.MergerElement
import com.tencent.imsdk.message.MessageBaseElement
import com.tencent.imsdk.message.SoundElement
import com.tencent.imsdk.message.TextElement
import com.tencent.imsdk.message.VideoElement
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class MessageBaseElementTypeAdapter : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null for unrelated types lets Gson try its other factories.
        if (!MessageBaseElement::class.java.isAssignableFrom(type.rawType)) return null

        val jsonElementAdapter = gson.getAdapter(JsonElement::class.java)

        @Suppress("UNCHECKED_CAST")
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                val actualClass = value.javaClass
                // getDelegateAdapter skips this factory; asking for the subclass through
                // getAdapter would return this same adapter again and recurse without end.
                val delegate = gson.getDelegateAdapter(
                    this@MessageBaseElementTypeAdapter, TypeToken.get(actualClass)
                )
                val tree = delegate.toJsonTree(value)
                jsonElementAdapter.write(out, tree)
            }

            override fun read(reader: JsonReader?): T? {
                val tree = jsonElementAdapter.read(reader)
                if (tree == null || tree.isJsonNull) return null

                // asJsonObject throws if the value is an array or a primitive, so only JSON
                // objects can be read here.
                val obj = tree.asJsonObject
                val elementType = getElementType(obj)
                val targetClass = getElementClass(elementType)

                val delegate = gson.getDelegateAdapter(
                    this@MessageBaseElementTypeAdapter, TypeToken.get(targetClass)
                )
                return delegate.fromJsonTree(tree) as? T
            }
        }
    }

    private fun getElementType(jsonObject: JsonObject): Int {
        val typeElement = jsonObject.get("elementType")
        return if (typeElement != null && !typeElement.isJsonNull) {
            // A non-numeric elementType, such as a string that is not a number, makes asInt throw.
            typeElement.asInt
        } else {
            // A missing or null elementType reads as 0, which getElementClass maps to the base
            // class.
            0
        }
    }

    /**
     * Codes 1 to 10 select a subclass; any other value, for example 0 or 11, falls back to
     * MessageBaseElement itself.
     */
    private fun getElementClass(elementType: Int): Class<out MessageBaseElement> {
        return when (elementType) {
            1 -> TextElement::class.java
            2 -> CustomElement::class.java
            3 -> ImageElement::class.java
            4 -> SoundElement::class.java
            5 -> VideoElement::class.java
            6 -> FileElement::class.java
            7 -> LocationElement::class.java
            8 -> FaceElement::class.java
            9 -> GroupTipsElement::class.java
            10 -> MergerElement::class.java
            else -> MessageBaseElement::class.java
        }
    }
}
