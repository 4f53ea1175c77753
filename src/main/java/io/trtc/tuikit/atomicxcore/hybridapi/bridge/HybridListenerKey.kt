package io.trtc.tuikit.atomicxcore.hybridapi.bridge

import io.trtc.tuikit.atomicxcore.hybridapi.json.getSharedGson

/** Names one host listener: its type, the target store, the state field or event name, room and listener ids. */
data class HybridListenerKey(
    val type: String,
    val target: String,
    val name: String,
    val roomID: String?,
    val listenerID: String?
) {
    fun toJson(): String = getSharedGson().toJson(this)
}
