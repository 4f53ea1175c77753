package io.trtc.tuikit.atomicxcore.impl.common

/** The scene the stores serve, set when a live, room or call is entered: it picks the engine they call. */
enum class ModuleType { LIVE, ROOM, CALL }
