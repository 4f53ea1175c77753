/*
 * Feeds a LiveCoreViewDefine.CoreState from the state flows of the live-list, seat, co-host,
 * co-guest, battle and device stores, with one collector object per flow, each given this
 * controller. collectLiveState and collectDeviceState each start one child coroutine per flow and
 * suspend until all their children end, so cancelling the caller stops every collector.
 * Room-scoped stores are looked up by liveId when each child starts, while the live-list and
 * device stores are shared instances. updateRoomState writes the room id, owner and seat limit
 * straight into coreState.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDefine
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class LiveRoomController {
    /**
     * Target of every collector; its LiveData fields are what the view observes.
     */
    internal val coreState = LiveCoreViewDefine.CoreState()
    /**
     * The store getters read this when each child coroutine starts, so it must be set before
     * then; LiveCoreView.setLiveID restarts the live collectors (refreshCoreView) when it changes.
     */
    internal var liveId: String = ""

    // Mirrors the stores' state flows into coreState on the main thread: LiveCoreView runs the
    // two groups in job (launchCoreViewLifecycle).
    internal var job: Job = Job()

    /**
     * coroutineScope returns only after all ten children finish, and an exception in any one
     * cancels the rest and is rethrown to the caller.
     */
    internal suspend fun collectLiveState() = coroutineScope {
        launch { collectCurrentLive(liveListStore) }
        launch { collectSeatList(seatStore) }
        launch { collectIncomingInvite(coHostStore) }
        launch { collectConnectedList(coHostStore) }
        launch { collectInviteList(coHostStore) }
        launch { collectGuestApplications(guestStore) }
        launch { collectGuestConnected(guestStore) }
        launch { collectGuestInvitations(guestStore) }
        launch { collectCurrentBattle(battleStore) }
        launch { collectBattleState(battleStore) }
    }

    /**
     * Same structure as collectLiveState, but every child reads the shared device store, so it
     * does not depend on liveId.
     */
    internal suspend fun collectDeviceState() = coroutineScope {
        launch { collectMicrophoneStatus(anchorDeviceStore) }
        launch { collectCameraStatus(anchorDeviceStore) }
        launch { collectCameraOpened(anchorDeviceStore) }
        launch { collectFrontCamera(anchorDeviceStore) }
        launch { collectMirror(anchorDeviceStore) }
    }

    private suspend fun collectMirror(deviceStore: DeviceStore) {
        // combine emits only after both flows have produced a value, then recomputes
        // resolveMirrorMode whenever either the mirror type or the front-camera flag changes.
        deviceStore.deviceState.localMirrorType.combine(deviceStore.deviceState.isFrontCamera, ::resolveMirrorMode)
            .collect(MirrorEnabledCollector(this@LiveRoomController))
    }

    private suspend fun collectCurrentLive(liveListStore: LiveListStore) {
        liveListStore.liveState.currentLive.collect(RoomInfoCollector(this))
    }

    private suspend fun collectSeatList(seatStore: LiveSeatStore) {
        seatStore.liveSeatState.seatList.collect(SeatListCollector(this@LiveRoomController))
    }

    private suspend fun collectMicrophoneStatus(deviceStore: DeviceStore) {
        deviceStore.deviceState.microphoneStatus.collect(MicrophoneOpenedCollector(this@LiveRoomController))
    }

    private suspend fun collectCameraStatus(deviceStore: DeviceStore) {
        // cameraStatus is collected twice, here and in collectCameraOpened, by two different
        // collectors that each get every emission.
        deviceStore.deviceState.cameraStatus.collect(CameraStatusCollector(this@LiveRoomController))
    }

    private suspend fun collectCameraOpened(deviceStore: DeviceStore) {
        deviceStore.deviceState.cameraStatus.collect(CameraOpenedCollector(this@LiveRoomController))
    }

    private suspend fun collectFrontCamera(deviceStore: DeviceStore) {
        deviceStore.deviceState.isFrontCamera.collect(FrontCameraCollector(this@LiveRoomController))
    }

    private suspend fun collectIncomingInvite(coHostStore: CoHostStore) {
        // The co-host applicant flow is collected here; CoHostStore is created from liveId when
        // this coroutine starts.
        coHostStore.coHostState.applicant.collect(ConnectionRequestCollector(this@LiveRoomController))
    }

    private suspend fun collectConnectedList(coHostStore: CoHostStore) {
        coHostStore.coHostState.connected.collect(CoHostConnectedCollector(this@LiveRoomController))
    }

    private suspend fun collectInviteList(coHostStore: CoHostStore) {
        coHostStore.coHostState.invitees.collect(CoHostInviteeCollector(this@LiveRoomController))
    }

    private suspend fun collectGuestApplications(guestStore: CoGuestStore) {
        guestStore.coGuestState.applicants.collect(CoGuestApplicantCollector(this@LiveRoomController))
    }

    private suspend fun collectGuestConnected(guestStore: CoGuestStore) {
        guestStore.coGuestState.connected.collect(CoGuestConnectedCollector(this@LiveRoomController))
    }

    private suspend fun collectGuestInvitations(guestStore: CoGuestStore) {
        guestStore.coGuestState.invitees.collect(InviteeListCollector(this@LiveRoomController))
    }

    private suspend fun collectCurrentBattle(battleStore: BattleStore) {
        // getBattleState() is called once per collector when the coroutine starts, and the flow
        // taken from that result is collected.
        battleStore.getBattleState().currentBattleInfo.collect(BattleInfoCollector(this@LiveRoomController))
    }

    private suspend fun collectBattleState(battleStore: BattleStore) {
        battleStore.getBattleState().battleUsers.collect(BattleUserCollector(this@LiveRoomController))
    }

    /**
     * The casts require the roomState LiveData instances to be MutableLiveData, or a
     * ClassCastException is thrown. Assigning value uses LiveData.setValue, which must run on the
     * main thread.
     */
    internal fun updateRoomState(liveInfo: LiveInfo) {
        (coreState.roomState.roomId as MutableLiveData<String>).value = liveInfo.liveID
        (coreState.roomState.ownerInfo as MutableLiveData<TUIRoomDefine.UserInfo>).value = liveInfo.liveOwner.toUserInfo()
        (coreState.roomState.maxCoGuestCount as MutableLiveData<Int>).value = liveInfo.maxSeatCount
    }

    /**
     * Shared list store, independent of liveId.
     */
    private val liveListStore
        get() = LiveListStore.shared()
    /**
     * Each read calls create with the current liveId, so the launched collectors use whatever
     * liveId holds when they start.
     */
    private val seatStore
        get() = LiveSeatStore.create(liveId)
    private val anchorDeviceStore
        get() = DeviceStore.shared()
    private val coHostStore
        get() = CoHostStore.create(liveId)
    private val guestStore
        get() = CoGuestStore.create(liveId)
    private val battleStore
        get() = BattleStore.create(liveId)
}
