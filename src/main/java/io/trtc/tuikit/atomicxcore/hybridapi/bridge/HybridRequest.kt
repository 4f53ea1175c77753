package io.trtc.tuikit.atomicxcore.hybridapi.bridge

/** A host's call: the method name (api) and its parameters, as parsed from the host's JSON. */
data class HybridRequest(val api: String, val params: Map<String, Any?>? = null)
