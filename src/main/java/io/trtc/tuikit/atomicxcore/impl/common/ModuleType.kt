package io.trtc.tuikit.atomicxcore.impl.common

/** The kind of room the stores are bound to. */
enum class ModuleType { LIVE, ROOM, CALL }
