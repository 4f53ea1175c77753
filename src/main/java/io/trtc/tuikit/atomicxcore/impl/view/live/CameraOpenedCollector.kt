/*
 * Pushes camera device status from a flow into the controller's camera-opened LiveData, writing
 * true only for ON, so any other status reads as closed.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import kotlinx.coroutines.flow.FlowCollector

internal class CameraOpenedCollector(
    private val store: LiveRoomController,
) : FlowCollector<DeviceStatus> {
    override suspend fun emit(value: DeviceStatus) {
        (store.coreState.mediaState.isCameraOpened as MutableLiveData<Boolean>).value = value == DeviceStatus.ON
    }
}
