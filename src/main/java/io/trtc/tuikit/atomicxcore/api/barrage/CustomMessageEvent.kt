/*
 * Sealed event type; its one case carries a received custom barrage.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

/** The events of BarrageStore.customMessageEventFlow. */
sealed class CustomMessageEvent {
    data class CustomMessageReceived(val barrage: Barrage) : CustomMessageEvent()
}
