package io.trtc.tuikit.atomicxcore.impl.push

import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger

/** The store library's push side; its LoginObserveJob waits for the login and hands each status to a LoginStateCollector. */
internal class PushManager {
    val logger = StoreLogger("AtomicXCore-Push", "PushManager")
}
