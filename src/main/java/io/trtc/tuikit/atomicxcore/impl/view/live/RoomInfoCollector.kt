/*
 * Spreads each emitted live info over room-state LiveData: the live ID, the owner as a room-engine
 * user record, and the seat count as the co-guest limit.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import kotlinx.coroutines.flow.FlowCollector

internal class RoomInfoCollector(
    private val store: LiveRoomController,
) : FlowCollector<LiveInfo> {
    /**
     * Fields are set one at a time, so observers may see a new room ID before the matching owner
     * and limit.
     */
    override suspend fun emit(value: LiveInfo) {
        (store.coreState.roomState.roomId as MutableLiveData<String>).value = value.liveID
        (store.coreState.roomState.ownerInfo as MutableLiveData<TUIRoomDefine.UserInfo>).value =
            value.liveOwner.toUserInfo()
        (store.coreState.roomState.maxCoGuestCount as MutableLiveData<Int>).value = value.maxSeatCount
    }
}
