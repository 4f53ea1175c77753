/*
 * Forwards the call store's log lines to a StoreLogger tagged AtomicXCore-Call, prefixing each
 * with [CallStore].
 */
package io.trtc.tuikit.atomicxcore.impl.call

import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger

/** The call store's log. */
internal object CallLogger {
    private val logger = StoreLogger("AtomicXCore-Call", "CallStore")

    fun log(level: Int, message: String) = logger.log(level, message)
}
