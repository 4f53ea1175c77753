/*
 * Tracks host-to-host connections for one live and exposes them as state flows. Engine connection
 * events arrive through an observer that is added in beforeEnterRoom and removed in leaveRoom. The
 * observer rewrites the connected list and status, keeps the sent invitations and the single
 * pending applicant, and forwards events to registered listeners. Requests, answers, cancels and
 * disconnects go straight to the connection manager and report back through ActionCompletion,
 * while the state itself changes only when the matching event returns. Candidate lives are paged
 * from the live list manager, leaving out this live and the lives already connected.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.CoHostLayoutTemplate
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener
import io.trtc.tuikit.atomicxcore.api.live.CoHostState
import io.trtc.tuikit.atomicxcore.api.live.CoHostStatus
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.Role
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.impl.common.RoomBoundStore
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Host connections of one live: its owner asks other lives' owners to connect, answers their requests, and
 * the connected hosts, sent invitations and the pending request follow the engine's connection events.
 */
internal class CoHostStoreImpl(private val liveID: String) : CoHostStore(), RoomBoundStore {
    private val logger = StoreLogger("AtomicXCore-Live", "CoHostStoreImpl")
    /**
     * Set only by setConnected: CONNECTED while the connection list is non-empty, DISCONNECTED
     * otherwise.
     */
    private val coHostStatus = MutableStateFlow(CoHostStatus.DISCONNECTED)
    private val connected = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    /**
     * Hosts this live has invited that have not yet answered; filled by request events where this
     * live is the inviter, and emptied by answered and leaveRoom.
     */
    private val invitees = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    /**
     * Holds a single request: a second incoming request replaces the first.
     */
    private val applicant = MutableStateFlow<SeatUserInfo?>(null)
    /**
     * Cursor returned by the last candidate page, for the caller to pass back for the next page.
     */
    private val candidatesCursor = MutableStateFlow("")
    private val candidates = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    /**
     * The public state wraps these same flow objects, so every write below reaches collectors of
     * coHostState.
     */
    override val coHostState = CoHostState(coHostStatus, connected, invitees, applicant, candidatesCursor, candidates)
    private val liveListManager = TUIRoomEngine.sharedInstance()
        .getExtension(TUICommonDefine.ExtensionType.LIVE_LIST_MANAGER) as TUILiveListManager
    private val listeners = RoomListenerRegistry<CoHostListener>()
    private val connectionManager = TUIRoomEngine.sharedInstance()
        .getExtension(TUICommonDefine.ExtensionType.LIVE_CONNECTION_MANAGER) as TUILiveConnectionManager

    private val observer = object : TUILiveConnectionManager.Observer() {
        override fun onConnectionUserListChanged(
            roomId: String, connectedList: List<TUILiveConnectionManager.ConnectionUser>,
            joinedList: List<TUILiveConnectionManager.ConnectionUser>, leavedList: List<TUILiveConnectionManager.ConnectionUser>
        ) {
            // Events for any other live are ignored.
            if (roomId != liveID) return
            // The engine's full list replaces the stored one on every change instead of being
            // patched with the joined and left users.
            setConnected(connectedList)
            // This live's own room is filtered out, so listeners hear only of other hosts joining
            // or leaving.
            joinedList.filter { it.roomId != liveID }.forEach { listeners.notifyListeners { listener -> listener.onCoHostUserJoined(toSeatUser(it)) } }
            leavedList.filter { it.roomId != liveID }.forEach { listeners.notifyListeners { listener -> listener.onCoHostUserLeft(toSeatUser(it)) } }
        }

        override fun onConnectionRequestReceived(
            inviter: TUILiveConnectionManager.ConnectionUser, invitee: TUILiveConnectionManager.ConnectionUser, extensionInfo: String
        ) {
            // The engine reports requests that this live sent as well; in that case the invitee is
            // added to invitees.
            if (inviter.roomId == liveID) invitees.value += toSeatUser(invitee)
            // Only a request addressed to this live becomes the applicant and reaches listeners; a
            // request sent by this live stops here.
            if (invitee.roomId != liveID) return
            applicant.value = toSeatUser(inviter)
            listeners.notifyListeners { listener -> listener.onCoHostRequestReceived(toSeatUser(inviter), extensionInfo) }
        }

        override fun onConnectionRequestCancelled(inviter: TUILiveConnectionManager.ConnectionUser, invitee: TUILiveConnectionManager.ConnectionUser) =
            answered(inviter, invitee) { onCoHostRequestCancelled(toSeatUser(inviter), toSeatUser(invitee)) }

        override fun onConnectionRequestAccept(inviter: TUILiveConnectionManager.ConnectionUser, invitee: TUILiveConnectionManager.ConnectionUser) =
            answered(inviter, invitee) { onCoHostRequestAccepted(toSeatUser(invitee)) }

        override fun onConnectionRequestReject(inviter: TUILiveConnectionManager.ConnectionUser, invitee: TUILiveConnectionManager.ConnectionUser) =
            answered(inviter, invitee) { onCoHostRequestRejected(toSeatUser(invitee)) }

        /** A request of this live or to it is over: its invitee or applicant goes, and the listeners hear of it. */
        private fun answered(
            inviter: TUILiveConnectionManager.ConnectionUser, invitee: TUILiveConnectionManager.ConnectionUser,
            event: CoHostListener.() -> Unit
        ) {
            // Invitations are matched by the invitee's live ID, so every entry for that live is
            // removed.
            if (inviter.roomId == liveID) invitees.value = invitees.value.filter { it.liveID != invitee.roomId }
            if (invitee.roomId == liveID) applicant.value = null
            // Listeners hear of the event only if this live was one of the two sides.
            if (inviter.roomId == liveID || invitee.roomId == liveID) listeners.notifyListeners(event)
        }
    }

    /**
     * Example: an empty list leaves connected empty and sets the status to DISCONNECTED; any user
     * at all makes it CONNECTED.
     */
    private fun setConnected(users: List<TUILiveConnectionManager.ConnectionUser>) {
        connected.value = users.map(::toSeatUser)
        coHostStatus.value = if (users.isEmpty()) CoHostStatus.DISCONNECTED else CoHostStatus.CONNECTED
    }

    /**
     * Every connection user is given Role.OWNER and their own room ID, which is how the checks
     * against liveID tell hosts apart.
     */
    private fun toSeatUser(user: TUILiveConnectionManager.ConnectionUser) =
        SeatUserInfo(user.userId, user.userName, user.avatarUrl, Role.OWNER, user.roomId)

    override fun addCoHostListener(listener: CoHostListener) = listeners.addListener(listener)

    override fun removeCoHostListener(listener: CoHostListener) = listeners.removeListener(listener)

    override fun requestHostConnection(roomID: String, layoutTemplate: CoHostLayoutTemplate, timeout: Int, extensionInfo: String, completionHandler: CompletionHandler) {
        logger.debug("API: requestHostConnection called with roomID=$roomID, layoutTemplate=$layoutTemplate")
        // The invitation is not added here; it appears in invitees when the engine's request event
        // names this live as the inviter.
        connectionManager.requestConnection(roomID, timeout, extensionInfo, ActionCompletion(completionHandler))
    }

    /**
     * The status and the connected list change only when the engine's user-list event arrives.
     */
    override fun exitHostConnection(completionHandler: CompletionHandler) =
        connectionManager.disconnect(ActionCompletion(completionHandler))

    /** The started lives other than this one and those connected to it, a page from the cursor liveId. */
    override fun getCoHostCandidates(liveId: String, completionHandler: CompletionHandler) {
        // Asks for a page of CANDIDATE_PAGE lives starting at the given cursor.
        liveListManager.fetchLiveList(liveId, CANDIDATE_PAGE, ValueResult<TUILiveListManager.LiveListResult>({ result ->
            val taken = connected.value.map { it.liveID } + liveID
            val page = result.liveInfoList.filter { it.roomId !in taken }
                .map { SeatUserInfo(it.ownerId, it.ownerName, it.ownerAvatarUrl, Role.OWNER, it.roomId) }
            // An empty cursor starts a new list; any other cursor appends to the candidates
            // already loaded.
            candidates.value = if (liveId.isEmpty()) page else candidates.value + page
            candidatesCursor.value = result.cursor
            completionHandler.onSuccess()
        }, completionHandler::onFailure))
    }

    override fun acceptHostConnection(toHostLiveID: String, completionHandler: CompletionHandler) =
        connectionManager.accept(toHostLiveID, ActionCompletion(completionHandler))

    override fun rejectHostConnection(toHostLiveID: String, completionHandler: CompletionHandler) =
        connectionManager.reject(toHostLiveID, ActionCompletion(completionHandler))

    override fun cancelHostConnection(toHostLiveID: String, completionHandler: CompletionHandler) =
        connectionManager.cancelConnectionRequest(toHostLiveID, ActionCompletion(completionHandler))

    /** Mutes a connected host's audio for this user. */
    override fun muteRemoteHostAudio(userId: String, mute: Boolean, completionHandler: CompletionHandler) {
        // Fails unless the user is in the connected list under a live other than this one, so this
        // live's own users are refused.
        if (connected.value.none { it.userID == userId && it.liveID != liveID }) {
            completionHandler.onFailure(TUICommonDefine.Error.INVALID_PARAMETER.value, "$userId is not a connected host")
            return
        }
        // Success is reported right after the engine call, without waiting for any engine result.
        TUIRoomEngine.sharedInstance().muteRemoteAudioStream(userId, mute)
        completionHandler.onSuccess()
    }

    /**
     * Added before entry so that connection events during entry are not missed.
     */
    override fun beforeEnterRoom(roomID: String) = connectionManager.addObserver(observer)

    /**
     * Seeds the connected list and status from the engine once entry has finished.
     */
    override fun afterEnterRoom(info: Any) = setConnected(connectionManager.connectedUsers(liveID))

    override fun leaveRoom(roomID: String) {
        // The observer is removed first, so a late event cannot refill the state that is cleared
        // next.
        connectionManager.removeObserver(observer)
        setConnected(emptyList())
        invitees.value = emptyList()
        applicant.value = null
    }

    companion object {
        private const val CANDIDATE_PAGE = 20
    }

    /** Made while its live is entered: bound to it at once. */
    init {
        // If the live is already entered when the store is built, the registry binds it at once
        // instead of waiting for the next entry.
        StoreRegistry.getInstance().bindIfEntered(liveID, this)
    }
}
