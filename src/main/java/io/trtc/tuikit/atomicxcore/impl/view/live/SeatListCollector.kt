/*
 * Converts each emitted seat list into room-engine seat records for this controller's live, plus
 * sets of user IDs whose microphone or camera is ON. Only the seat records are filtered by liveID;
 * both stream sets are built from the whole list.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import kotlinx.coroutines.flow.FlowCollector

internal class SeatListCollector(
    private val store: LiveRoomController,
) : FlowCollector<List<SeatInfo>> {
    /**
     * Example: seat A in this live with the microphone ON and seat B in another live with the
     * camera ON give seatList [A], audio {A} and video {B}.
     */
    override suspend fun emit(value: List<SeatInfo>) {
        (store.coreState.coGuestState.seatList as MutableLiveData<List<TUIRoomDefine.SeatInfo>>).value = value
            .filter { store.liveId == it.userInfo.liveID }
            .map { seatInfo ->
                TUIRoomDefine.SeatInfo().apply {
                    index = seatInfo.index
                    userId = seatInfo.userInfo.userID
                    userName = seatInfo.userInfo.userName
                    nameCard = seatInfo.userInfo.userName
                    avatarUrl = seatInfo.userInfo.avatarURL
                    roomId = seatInfo.userInfo.liveID
                    isLocked = seatInfo.isLocked
                    // Lock flags invert the permissions, so allowOpenCamera false sets the video
                    // lock.
                    isVideoLocked = !seatInfo.userInfo.allowOpenCamera
                    isAudioLocked = !seatInfo.userInfo.allowOpenMicrophone
                }
            }
        (store.coreState.userState.hasAudioStreamUserList as MutableLiveData<Set<String>>).value = value
            .filter { it.userInfo.microphoneStatus == DeviceStatus.ON }
            .map { it.userInfo.userID }
            .toSet()
        (store.coreState.userState.hasVideoStreamUserList as MutableLiveData<Set<String>>).value = value
            .filter { it.userInfo.cameraStatus == DeviceStatus.ON }
            .map { it.userInfo.userID }
            .toSet()
    }
}
