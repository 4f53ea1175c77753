package io.trtc.tuikit.atomicxcore.impl.common

/** What a room ID is used for: a live, a conference room or a call. */
enum class ModuleType {
    LIVE, ROOM, CALL
}
