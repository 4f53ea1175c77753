package io.trtc.tuikit.atomicxcore.api.view

import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger

/** Makes a store's logger: (class name, sink, module, tag). */
object LoggerFactory {
    @JvmStatic
    fun create(name: String, sink: String, module: String, tag: String) = StoreLogger(module, tag)
}
