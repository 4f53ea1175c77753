/*
 * Copies each emitted mirror flag unchanged into the controller's mirror-enabled LiveData,
 * replacing the previous value.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.FlowCollector

internal class MirrorEnabledCollector(
    private val store: LiveRoomController,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        (store.coreState.mediaState.isMirrorEnabled as MutableLiveData<Boolean>).value = value
    }
}
