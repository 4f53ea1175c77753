/*
 * Publishes a received custom barrage as an event on its owner's event flow, suspending while the
 * emit waits.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import io.trtc.tuikit.atomicxcore.api.barrage.Barrage
import io.trtc.tuikit.atomicxcore.api.barrage.CustomMessageEvent

internal class CustomMessageDispatcher(
    private val owner: BarrageStoreImpl,
    private val barrage: Barrage
) {
    suspend fun dispatch() {
        owner.events.emit(CustomMessageEvent.CustomMessageReceived(barrage))
    }
}
