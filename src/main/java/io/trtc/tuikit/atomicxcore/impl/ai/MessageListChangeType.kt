package io.trtc.tuikit.atomicxcore.impl.ai

/** How an onRealtimeMessageListChanged event changes the message list. */
enum class MessageListChangeType(val value: Int) { UNKNOWN(0), FULL(1), ADD(2), REMOVE(3), REPLACE(4) }

object MessageListChangeTypeResolver {
    /** An unknown code reads as UNKNOWN, which changes nothing. */
    @JvmStatic
    fun fromValue(value: Int): MessageListChangeType =
        MessageListChangeType.entries.firstOrNull { it.value == value } ?: MessageListChangeType.UNKNOWN
}
