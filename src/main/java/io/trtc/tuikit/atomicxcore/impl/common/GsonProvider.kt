package io.trtc.tuikit.atomicxcore.impl.common

import com.google.gson.Gson

/** The one Gson of the stores. */
object GsonProvider {
    @JvmField
    val gson: Gson = Gson()
}
