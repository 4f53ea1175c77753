/*
 * Copies each emitted front-camera flag straight into the controller's LiveData; because it sets
 * value, emit must run on the main thread.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.FlowCollector

internal class FrontCameraCollector(
    private val store: LiveRoomController,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        (store.coreState.mediaState.isFrontCamera as MutableLiveData<Boolean>).value = value
    }
}
