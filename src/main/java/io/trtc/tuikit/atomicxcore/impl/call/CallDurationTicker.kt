/*
 * Adds one to the store's call duration on each run, then posts itself again on the store's tick
 * handler 1000 ms later.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import kotlinx.coroutines.flow.update

internal class CallDurationTicker(
    private val store: CallStoreImpl
) : Runnable {

    override fun run() {
        store.callInfoState.update { current ->
            current.copy(duration = current.duration + 1)
        }
        store.tickHandler?.postDelayed(this, 1000)
    }
}
