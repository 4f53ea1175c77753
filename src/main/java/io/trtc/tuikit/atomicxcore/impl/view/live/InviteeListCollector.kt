/*
 * Replaces the controller's invitee LiveData with each emitted list, converted to room-engine user
 * records.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import kotlinx.coroutines.flow.FlowCollector

internal class InviteeListCollector(
    private val store: LiveRoomController,
) : FlowCollector<List<LiveUserInfo>> {
    /**
     * toSet keeps first-seen order and drops converted entries that compare equal, so the result
     * can be smaller than the input list.
     */
    override suspend fun emit(value: List<LiveUserInfo>) {
        (store.coreState.coGuestState.inviteeList as MutableLiveData<Set<TUIRoomDefine.UserInfo>>).value =
            value.map { it.toUserInfo() }.toSet()
    }
}
