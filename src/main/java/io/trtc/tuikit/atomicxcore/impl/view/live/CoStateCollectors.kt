/*
 * Bridges co-host, co-guest and battle flows into the LiveData fields of a LiveRoomController's
 * coreState, one collector per field, converting items into the engine's connection, user and
 * battle types. Every emission replaces the field's whole value, so the LiveData holds the latest
 * snapshot rather than a merge. The fields are declared as LiveData and cast to MutableLiveData to
 * be written. LiveData's value setter must run on the main thread, so these collectors have to be
 * collected there.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.impl.live.ConnectionUserMapper
import kotlinx.coroutines.flow.FlowCollector

/** The co-host store's connected hosts into coHostState.connectedUserList. */
internal class CoHostConnectedCollector(private val store: LiveRoomController) : FlowCollector<List<SeatUserInfo>> {
    /**
     * Keeps the flow's order; ConnectionUserMapper converts each host.
     */
    override suspend fun emit(value: List<SeatUserInfo>) {
        (store.coreState.coHostState.connectedUserList as MutableLiveData<List<TUILiveConnectionManager.ConnectionUser>>).value =
            value.map { ConnectionUserMapper.map(it) }
    }
}

/** The hosts this live has invited into coHostState.sentConnectionRequestList. */
internal class CoHostInviteeCollector(private val store: LiveRoomController) : FlowCollector<List<SeatUserInfo>> {
    /**
     * Same conversion as CoHostConnectedCollector.
     */
    override suspend fun emit(value: List<SeatUserInfo>) {
        (store.coreState.coHostState.sentConnectionRequestList as MutableLiveData<List<TUILiveConnectionManager.ConnectionUser>>).value =
            value.map { ConnectionUserMapper.map(it) }
    }
}

/** The audience members asking for a seat into coGuestState.requestList. */
internal class CoGuestApplicantCollector(private val store: LiveRoomController) : FlowCollector<List<LiveUserInfo>> {
    /**
     * The only collector that stores a Set: toSet keeps the flow's order but drops applicants
     * whose converted users are equal.
     */
    override suspend fun emit(value: List<LiveUserInfo>) {
        (store.coreState.coGuestState.requestList as MutableLiveData<Set<TUIRoomDefine.UserInfo>>).value =
            value.map { it.toUserInfo() }.toSet()
    }
}

/** The guests on seats into coGuestState.connectedUserList. */
internal class CoGuestConnectedCollector(private val store: LiveRoomController) : FlowCollector<List<SeatUserInfo>> {
    /**
     * Each seat user passes through a LiveUserInfo to reuse toUserInfo, so only id, name and
     * avatar carry over.
     */
    override suspend fun emit(value: List<SeatUserInfo>) {
        (store.coreState.coGuestState.connectedUserList as MutableLiveData<List<TUIRoomDefine.UserInfo>>).value =
            value.map { LiveUserInfo(it.userID, it.userName, it.avatarURL).toUserInfo() }
    }
}

/** The running battle's id into battleState.battleId. */
internal class BattleInfoCollector(private val store: LiveRoomController) : FlowCollector<BattleInfo> {
    /**
     * Only the id is kept from BattleInfo.
     */
    override suspend fun emit(value: BattleInfo) {
        (store.coreState.battleState.battleId as MutableLiveData<String>).value = value.battleID
    }
}

/** The battle's hosts into battleState.battleUsers. */
internal class BattleUserCollector(private val store: LiveRoomController) : FlowCollector<List<SeatUserInfo>> {
    override suspend fun emit(value: List<SeatUserInfo>) {
        (store.coreState.battleState.battleUsers as MutableLiveData<List<TUILiveBattleManager.BattleUser>>).value =
            value.map { user ->
                TUILiveBattleManager.BattleUser().also {
                    // The host's liveID becomes the battle user's roomId.
                    it.roomId = user.liveID
                    it.userId = user.userID
                    it.userName = user.userName
                    it.avatarUrl = user.avatarURL
                }
            }
    }
}
