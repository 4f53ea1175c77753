package io.trtc.tuikit.atomicxcore.api.view

import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger

/** Makes a store's logger: (tag, sink, module, name); the module is the log tag, the name each line's prefix. */
object LoggerFactory {
    @JvmStatic
    fun getLogger(tag: String, sink: String, module: String, name: String): StoreLogger = StoreLogger(module, name)
}
