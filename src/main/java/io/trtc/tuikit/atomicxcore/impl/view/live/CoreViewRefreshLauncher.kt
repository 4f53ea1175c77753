/*
 * Runs the view's core refresh in a new scope coroutine and returns to the caller immediately.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchCoreViewRefresh(view: LiveCoreView) {
    launch {
        view.refreshCoreView()
    }
}
