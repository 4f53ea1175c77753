/*
 * Mirrors each emitted device status into the controller's camera-opened LiveData: DeviceStatus.ON
 * sets it true, and every other status sets it false.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus

import kotlinx.coroutines.flow.FlowCollector

/**
 *  根据设备状态更新相机开启状态
 */
internal class CameraStatusCollector(private val viewModel: LiveRoomController) : FlowCollector<DeviceStatus> {
    override suspend fun emit(value: DeviceStatus) {
    (viewModel.coreState.mediaState.isCameraOpened as MutableLiveData<Boolean>).value = (value == DeviceStatus.ON)

    }
}
