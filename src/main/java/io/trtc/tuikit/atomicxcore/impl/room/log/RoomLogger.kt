package io.trtc.tuikit.atomicxcore.impl.room.log

import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger

/** The room stores' log. */
class RoomLogger(tag: String) : StoreLogger("AtomicXCore", tag)
