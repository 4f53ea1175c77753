package io.trtc.tuikit.atomicxcore.hybridapi.bridge

import io.trtc.tuikit.atomicxcore.hybridapi.json.getSharedGson

/** The JSON string a host receives for one request: the api, code (0 on success), desc and data. */
object HybridResponse {
    @JvmStatic
    @JvmOverloads
    fun success(api: String, data: Any? = null): String =
        getSharedGson().toJson(mapOf("api" to api, "code" to 0, "desc" to "", "data" to data))

    @JvmStatic
    fun failure(api: String, code: Int, desc: String): String =
        getSharedGson().toJson(mapOf("api" to api, "code" to code, "desc" to desc))
}
