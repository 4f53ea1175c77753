package io.trtc.tuikit.atomicxcore.impl.common

/** The store features whose use DataReport counts. */
enum class AtomicMetrics {
    AI_TRANSCRIBER, AUDIO_EFFECT, BASE_BEAUTY, CALL, GROUP, GROUP_MEMBER, LIVE_BATTLE, LIVE_GIFT, LIVE_LIKE,
    MESSAGE_ACTION, MESSAGE_LIST, ROOM, ROOM_PARTICIPANT, SEARCH
}
