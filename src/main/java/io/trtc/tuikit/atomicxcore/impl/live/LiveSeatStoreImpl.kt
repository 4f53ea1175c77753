/*
 * Keeps one live's seat state in step with the room engine while that live is entered, and turns
 * seat and device operations into engine calls. The store registry drives the order of calls.
 * beforeEnterRoom adds the engine observer. afterEnterRoom records the owner and fetches the seat
 * list. leaveRoom removes the observer and resets the state. While the observer is attached, each
 * engine seat change replaces the whole list, and admin control of the logged-in user's camera or
 * microphone is passed to the registered listeners. Every operation that takes a handler gives it
 * to the engine wrapped in ActionCompletion.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.AVStatistics
import io.trtc.tuikit.atomicxcore.api.live.DeviceControlPolicy
import io.trtc.tuikit.atomicxcore.api.live.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatState
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.MoveSeatPolicy
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.impl.common.RoomBoundStore
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

/**
 * The seats of one live: the engine's seat list while the live is entered, the seat operations, and the
 * admin's control of this user's devices told to the listeners.
 */
internal class LiveSeatStoreImpl(private val liveID: String) : LiveSeatStore(), RoomBoundStore {
    private val logger = StoreLogger("AtomicXCore-Live", "LiveSeatStoreImpl")
    /**
     * Each update replaces the whole list: observer changes, the entry fetch and the reset in
     * leaveRoom all assign a new list.
     */
    private val seatList = MutableStateFlow<List<SeatInfo>>(emptyList())
    private val canvas = MutableStateFlow<LiveCanvas?>(null)
    private val speakingUsers = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val avStatistics = MutableStateFlow<List<AVStatistics>>(emptyList())
    /**
     * Built from the four flows above; the store writes those flows, not this object.
     */
    override val liveSeatState = LiveSeatState(seatList, canvas, speakingUsers, avStatistics)
    private val liveListManager = TUIRoomEngine.sharedInstance()
        .getExtension(TUICommonDefine.ExtensionType.LIVE_LIST_MANAGER) as TUILiveListManager
    private val listeners = RoomListenerRegistry<LiveSeatListener>()
    private val engine = TUIRoomEngine.sharedInstance()
    /**
     * The live owner's user ID, set in afterEnterRoom and passed to every seat conversion. Until
     * then it is empty, so a seat change seen between beforeEnterRoom and afterEnterRoom is
     * converted without the owner.
     */
    private var owner = ""

    private val observer = object : TUIRoomObserver() {
        override fun onSeatListChanged(
            roomId: String, seatList: List<TUIRoomDefine.SeatFullInfo>,
            newlySeatedUsers: List<TUIRoomDefine.SeatUserInfo>, newlyLeftUsers: List<TUIRoomDefine.SeatUserInfo>
        ) {
            // Events for any other room are ignored.
            if (roomId != liveID) return
            // The list is rebuilt from the engine's full seat list; the newly seated and newly
            // left lists are not read.
            this@LiveSeatStoreImpl.seatList.value = seatList.map { LiveConverter.toSeat(it, owner) }
            // Cleared and refilled in the same pass with the user IDs of seats whose microphone is
            // on. For example, seats A (mic on) and B (mic off) leave just A.
            hasAudioStreamUserList.clear()
            hasAudioStreamUserList.addAll(seatList.filter { it.userMicrophoneOn }.map { it.userId })
        }

        override fun onDeviceControlledByAdmin(roomId: String, userId: String, device: TUIRoomDefine.MediaDevice, opened: Boolean) {
            // Only admin control of this live aimed at the logged-in user reaches the listeners.
            if (roomId != liveID || userId != V2TIMManager.getInstance().loginUser) return
            // There are four cases from device and opened: camera opened, camera closed, then any
            // other device counts as the microphone, opened or closed. Both opened cases report
            // UNLOCK_ONLY.
            when {
                device == TUIRoomDefine.MediaDevice.CAMERA && opened ->
                    listeners.notifyListeners { listener -> listener.onLocalCameraOpenedByAdmin(DeviceControlPolicy.UNLOCK_ONLY) }
                device == TUIRoomDefine.MediaDevice.CAMERA -> listeners.notifyListeners { listener -> listener.onLocalCameraClosedByAdmin() }
                opened -> listeners.notifyListeners { listener -> listener.onLocalMicrophoneOpenedByAdmin(DeviceControlPolicy.UNLOCK_ONLY) }
                else -> listeners.notifyListeners { listener -> listener.onLocalMicrophoneClosedByAdmin() }
            }
        }
    }

    override fun beforeEnterRoom(roomID: String) {
        logger.debug("API: beforeEnterRoom called with roomID=$roomID")
        // The observer is added here and removed only in leaveRoom.
        engine.addObserver(observer)
    }

    override fun afterEnterRoom(info: Any) {
        logger.debug("API: afterEnterRoom called with info=$info")
        // info must be a LiveInfo; any other type throws ClassCastException here.
        val live = info as LiveInfo
        // Set before the fetch, so this fetch and every later observer update convert seats with
        // this owner.
        owner = live.liveOwner.userID
        // A one-off fetch of the current seats. On failure it only logs, and the list keeps
        // whatever the observer last wrote.
        engine.getSeatList(ValueResult({ seats -> seatList.value = seats.map { LiveConverter.toSeat(it, owner) } },
            { code, message -> logger.error("getSeatList failed: $code $message") }))
    }

    override fun leaveRoom(roomID: String) {
        logger.debug("API: leaveRoom called with roomID=$roomID")
        // Updates are stopped before the reset, so no late event refills the list. speakingUsers
        // and avStatistics keep their values.
        engine.removeObserver(observer)
        seatList.value = emptyList()
        canvas.value = null
        hasAudioStreamUserList.clear()
    }

    /**
     * Lock and unlock are the same engine call with the flag flipped.
     */
    override fun lockSeat(index: Int, callback: CompletionHandler?) =
        engine.lockSeatByAdmin(index, true, ActionCompletion(callback))

    override fun unlockSeat(index: Int, callback: CompletionHandler?) =
        engine.lockSeatByAdmin(index, false, ActionCompletion(callback))

    override fun kickUserOutOfSeat(userId: String, callback: CompletionHandler?) =
        engine.kickUserOffSeatByAdmin(userId, ActionCompletion(callback))

    override fun moveUserToSeat(userId: String, index: Int, policy: MoveSeatPolicy, callback: CompletionHandler?) =
        engine.moveUserToSeat(userId, index, policy.value, ActionCompletion(callback))

    override fun takeSeat(index: Int, callback: CompletionHandler?) {
        logger.debug("API: takeSeat called with index=$index")
        engine.takeSeat(index, ActionCompletion(callback))
    }

    override fun leaveSeat(callback: CompletionHandler?) {
        logger.debug("API: leaveSeat called")
        engine.leaveSeat(ActionCompletion(callback))
    }

    override fun openRemoteCamera(userId: String, policy: DeviceControlPolicy, callback: CompletionHandler?) =
        engine.openRemoteDeviceByAdmin(userId, TUIRoomDefine.MediaDevice.CAMERA, ActionCompletion(callback))

    override fun closeRemoteCamera(userId: String, callback: CompletionHandler?) =
        engine.closeRemoteDeviceByAdmin(userId, TUIRoomDefine.MediaDevice.CAMERA, ActionCompletion(callback))

    override fun openRemoteMicrophone(userId: String, policy: DeviceControlPolicy, callback: CompletionHandler?) =
        engine.openRemoteDeviceByAdmin(userId, TUIRoomDefine.MediaDevice.MICROPHONE, ActionCompletion(callback))

    override fun closeRemoteMicrophone(userId: String, callback: CompletionHandler?) =
        engine.closeRemoteDeviceByAdmin(userId, TUIRoomDefine.MediaDevice.MICROPHONE, ActionCompletion(callback))

    /**
     * Muting takes no handler; unmuting reports through ActionCompletion.
     */
    override fun muteMicrophone() = engine.muteLocalAudio()

    override fun unmuteMicrophone(callback: CompletionHandler?) = engine.unmuteLocalAudio(ActionCompletion(callback))

    /** The featured host is kept in the live's metadata, which the owner or an admin may set. */
    override fun setFeaturedHost(userId: String, callback: CompletionHandler?) = setFeatured(userId, callback)

    /**
     * Revoking writes the same metadata key with an empty userId instead of removing the key.
     */
    override fun revokeFeaturedHost(userId: String, callback: CompletionHandler?) = setFeatured("", callback)

    private fun setFeatured(userId: String, callback: CompletionHandler?) {
        // The value is a JSON string. For example, setFeaturedHost("u1") stores {"userId":"u1"}
        // under featuredHost.
        val value = JSONObject().put("userId", userId).toString()
        liveListManager.setRoomMetadataByAdmin(mapOf(FEATURED_HOST_KEY to value), ActionCompletion(callback))
    }

    /**
     * The same registry is used by the observer's device notifications.
     */
    override fun addLiveSeatEventListener(listener: LiveSeatListener) = listeners.addListener(listener)

    override fun removeLiveSeatEventListener(listener: LiveSeatListener) = listeners.removeListener(listener)

    companion object {
        const val FEATURED_HOST_KEY = "featuredHost"
    }

    /** Made while its live is entered: bound to it at once. */
    init {
        // The init block comes last in the class body, and Kotlin runs initialisers in order, so
        // every field and the observer exist before bindIfEntered can call back into this store.
        StoreRegistry.getInstance().bindIfEntered(liveID, this)
    }
}
