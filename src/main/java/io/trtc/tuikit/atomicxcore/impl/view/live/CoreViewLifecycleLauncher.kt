/*
 * Runs live-state and device-state collection as two sibling coroutines in the scope, so neither
 * waits on the other.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchCoreViewLifecycle(view: LiveCoreView) {
    launch {
        view.collectLiveState()
    }
    launch {
        view.collectDeviceState()
    }
}
