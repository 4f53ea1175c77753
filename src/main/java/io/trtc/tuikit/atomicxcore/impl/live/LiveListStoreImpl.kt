/*
 * A single shared instance holds the paged live list and the live this user is in. Creating,
 * starting or joining first sets the registry scene for the live ID. On engine success enteredLive
 * makes it the current live and passes its info to the registry. On failure it destroys that
 * registry room unless it is already the current live. Leaving, ending, being kicked out or the
 * room's dismissal clears the current live through leftLive and destroys its registry room.
 * Listeners hear only of the kick-out and the dismissal.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveEndedReason
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveKickedOutReason
import io.trtc.tuikit.atomicxcore.api.live.LiveListListener
import io.trtc.tuikit.atomicxcore.api.live.LiveListState
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.MetaDataCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.StopLiveCompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ModuleType
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The lives of the list and the one this user is in. Entering a live (create, start, join) binds the
 * live's stores through the registry; leaving or ending it, or its end by the host, unbinds them.
 */
internal class LiveListStoreImpl private constructor() : LiveListStore() {
    private val logger = StoreLogger("AtomicXCore-Live", "LiveListStoreImpl")
    private val liveList = MutableStateFlow<List<LiveInfo>>(emptyList())
    private val liveListCursor = MutableStateFlow("")
    private val currentLive = MutableStateFlow(LiveInfo())
    override val liveState = LiveListState(liveList, liveListCursor, currentLive)
    private val listeners = RoomListenerRegistry<LiveListListener>()
    private val liveListManager = TUIRoomEngine.sharedInstance()
        .getExtension(TUICommonDefine.ExtensionType.LIVE_LIST_MANAGER) as TUILiveListManager

    private val roomObserver = object : TUIRoomObserver() {
        override fun onRoomDismissed(roomId: String) {
            val live = currentLive.value
            // The host who ended the live has already left it.
            if (roomId != live.liveID || live.liveOwner.userID == V2TIMManager.getInstance().loginUser) return
            leftLive(roomId)
            listeners.notifyListeners { listener -> listener.onLiveEnded(roomId, LiveEndedReason.ENDED_BY_HOST, "") }
        }

        override fun onKickedOutOfRoom(roomId: String, reason: TUIRoomDefine.KickedOutOfRoomReason, message: String) {
            if (roomId != currentLive.value.liveID) return
            leftLive(roomId)
            // Any reason other than BY_ADMIN is reported as BY_SERVER.
            val kicked = if (reason == TUIRoomDefine.KickedOutOfRoomReason.BY_ADMIN) LiveKickedOutReason.BY_ADMIN
            else LiveKickedOutReason.BY_SERVER
            listeners.notifyListeners { listener -> listener.onKickedOutOfLive(roomId, kicked, message) }
        }
    }

    init {
        TUIRoomEngine.sharedInstance().addObserver(roomObserver)
        // Runs once, when the lazy instance is first built.
        RoomEngineLoginManager.startAutoLogin()
    }

    override fun fetchLiveList(cursor: String, count: Int, completion: CompletionHandler?) {
        logger.debug("API: fetchLiveList called with cursor=$cursor, count=$count")
        liveListManager.fetchLiveList(cursor, count, ValueResult({ result ->
            val page = result.liveInfoList.map(LiveConverter::toLiveInfo)
            // A first page (empty cursor) replaces the list; later pages add to it.
            liveList.value = if (cursor.isEmpty()) page else liveList.value + page
            liveListCursor.value = result.cursor
            completion?.onSuccess()
        }, { code, message -> completion?.onFailure(code, message) }))
    }

    override fun updateLiveInfo(liveInfo: LiveInfo, modifyFlagList: List<LiveInfo.ModifyFlag>, completion: CompletionHandler?) {
        logger.debug("API: updateLiveInfo called with liveInfo=$liveInfo, flags=$modifyFlagList")
        liveListManager.setLiveInfo(LiveConverter.toEngineLiveInfo(liveInfo), modifyFlagList.map(LiveConverter::toModifyFlag),
            ActionCompletion(completion) {
                // Only the current live is fetched again, so currentLive matches the server after
                // the change.
                if (liveInfo.liveID == currentLive.value.liveID) fetchLiveInfo(liveInfo.liveID, null)
            })
    }

    override fun createLive(liveInfo: LiveInfo, completion: LiveInfoCompletionHandler?) {
        logger.debug("API: createLive called with liveInfo=$liveInfo")
        // The scene is set before the engine call, so the registry already knows the live while it
        // is being entered.
        StoreRegistry.getInstance().setScene(liveInfo.liveID, ModuleType.LIVE)
        liveListManager.createLive(LiveConverter.toEngineLiveInfo(liveInfo), enteredLive(liveInfo.liveID, completion))
    }

    override fun startLive(liveInfo: LiveInfo, completion: LiveInfoCompletionHandler?) {
        logger.debug("API: startLive called with liveInfo=$liveInfo")
        // Starting the live that is already current, for example after createLive, keeps its scene
        // and bound stores.
        if (liveInfo.liveID != currentLive.value.liveID) StoreRegistry.getInstance().setScene(liveInfo.liveID, ModuleType.LIVE)
        liveListManager.startLive(LiveConverter.toEngineLiveInfo(liveInfo), enteredLive(liveInfo.liveID, completion))
    }

    override fun fetchLiveInfo(liveId: String, completion: LiveInfoCompletionHandler?) {
        logger.debug("API: fetchLiveInfo called with liveId=$liveId")
        liveListManager.getLiveInfo(liveId, ValueResult({ info ->
            val live = LiveConverter.toLiveInfo(info)
            // Other lives' info goes only to the completion and does not replace the current live.
            if (liveId == currentLive.value.liveID) currentLive.value = live
            completion?.onSuccess(live)
        }, { code, message -> completion?.onFailure(code, message) }))
    }

    override fun joinLive(liveId: String, completion: LiveInfoCompletionHandler?) {
        logger.debug("API: joinLive called with liveId=$liveId")
        StoreRegistry.getInstance().setScene(liveId, ModuleType.LIVE)
        liveListManager.joinLive(liveId, enteredLive(liveId, completion))
    }

    override fun leaveLive(completion: CompletionHandler?) {
        logger.debug("API: leaveLive called")
        // Read before the call, so leftLive acts on the live that was actually left even if
        // currentLive changes meanwhile.
        val liveId = currentLive.value.liveID
        liveListManager.leaveLive(ActionCompletion(completion) { leftLive(liveId) })
    }

    override fun endLive(completion: StopLiveCompletionHandler?) {
        logger.debug("API: endLive called")
        // Read before stopping for the same reason; the summary handed back is built from the
        // engine's final statistics.
        val liveId = currentLive.value.liveID
        liveListManager.stopLive(ValueResult({ statistics ->
            leftLive(liveId)
            completion?.onSuccess(LiveConverter.toSummary(statistics))
        }, { code, message -> completion?.onFailure(code, message) }))
    }

    override fun addLiveListListener(listener: LiveListListener) = listeners.addListener(listener)

    override fun removeLiveListListener(listener: LiveListListener) = listeners.removeListener(listener)

    override fun updateLiveMetaData(metaData: HashMap<String, String>, completion: CompletionHandler?) {
        logger.debug("API: updateLiveMetaData called with metaData=$metaData")
        liveListManager.setRoomMetadataByAdmin(metaData, ActionCompletion(completion))
    }

    override fun queryMetaData(keys: List<String>, completion: MetaDataCompletionHandler?) {
        logger.debug("API: queryMetaData called with keys=$keys")
        liveListManager.getRoomMetadata(keys, ValueResult({ completion?.onSuccess(it) },
            { code, message -> completion?.onFailure(code, message) }))
    }

    /**
     * Clears only this store's state; listeners and registry rooms are left as they are.
     */
    override fun reset() {
        liveList.value = emptyList()
        liveListCursor.value = ""
        currentLive.value = LiveInfo()
    }

    /** On entry: the live becomes the current one and its stores hear of it. */
    private fun enteredLive(liveId: String, completion: LiveInfoCompletionHandler?) =
        ValueResult<TUILiveListManager.LiveInfo>({ info ->
            val live = LiveConverter.toLiveInfo(info)
            currentLive.value = live
            // Runs after currentLive is set, so stores that react to the info see the new current
            // live.
            StoreRegistry.getInstance().notifyInfo(liveId, live)
            completion?.onSuccess(live)
        }, { code, message ->
            logger.error("enter live $liveId failed: $code $message")
            // On failure, a room that is not current is destroyed, undoing the setScene made
            // before the call. A failed restart of the current live keeps its stores.
            if (liveId != currentLive.value.liveID) StoreRegistry.getInstance().destroyRoom(liveId)
            completion?.onFailure(code, message)
        })

    private fun leftLive(liveId: String) {
        // currentLive is cleared only if it is still the live that was left, but that live's
        // registry room is destroyed in either case.
        if (liveId == currentLive.value.liveID) currentLive.value = LiveInfo()
        StoreRegistry.getInstance().destroyRoom(liveId)
    }

    companion object {
        @JvmStatic
        val instance: LiveListStoreImpl by lazy { LiveListStoreImpl() }
    }
}
