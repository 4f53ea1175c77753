/*
 * Collects the pending co-host connection request and publishes it into the controller's
 * receivedConnectionRequest LiveData, converting it with ConnectionUserMapper; a null emission
 * clears the field.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager

import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.impl.live.ConnectionUserMapper

import kotlinx.coroutines.flow.FlowCollector

/**
 *  映射 + 设置 receivedConnectionRequest
 */
internal class ConnectionRequestCollector(private val viewModel: LiveRoomController) : FlowCollector<SeatUserInfo?> {
    override suspend fun emit(seatUserInfo: SeatUserInfo?) {
    // Null means no pending request, so the field is reset rather than mapped; both branches need
    // the field to be a MutableLiveData at runtime for the cast.
    if (seatUserInfo != null) {
    (viewModel.coreState.coHostState.receivedConnectionRequest as MutableLiveData<TUILiveConnectionManager.ConnectionUser?>).value = ConnectionUserMapper.map(seatUserInfo)
    } else {
    (viewModel.coreState.coHostState.receivedConnectionRequest as MutableLiveData<TUILiveConnectionManager.ConnectionUser?>).value = null
    }

    }
}
