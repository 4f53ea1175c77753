/*
 * Keeps the guest-connection state of one live in flows and request maps, and turns the engine's
 * request callbacks into host and guest listener events. Outgoing requests, a guest's seat
 * application or a host's invitation, are stored when the engine returns them. They are cleared
 * when their Answer callback, a cancel or leaveRoom ends them. Incoming events arrive through
 * LiveSeatObserver, which reaches the listeners through the two internal dispatchers wired in
 * init. The room hooks run in order: beforeEnterRoom registers the observer, afterEnterRoom
 * records the owner and loads the seats, and leaveRoom unregisters and clears. Calls with no
 * matching stored request fail at once with INVALID_PARAMETER.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.CoGuestState
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.GuestListener
import io.trtc.tuikit.atomicxcore.api.live.HostListener
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.NoResponseReason
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.impl.common.RoomBoundStore
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Guests on the seats of one live: a guest applies for a seat and the host accepts or rejects, or the host
 * invites and the guest answers. LiveSeatObserver keeps the state from the engine's seat and request events.
 */
internal class CoGuestStoreImpl(internal val roomId: String) : CoGuestStore(), RoomBoundStore {
    @JvmField
    val logger = StoreLogger("AtomicXCore-Live", "CoGuestStoreImpl")
    /**
     * Written by updateSeatList from the engine's seat list; leaveRoom empties it.
     */
    internal val seatList = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    /**
     * Users this host has invited and not yet heard from, kept in step with sentInvitations by
     * userID.
     */
    private val invitees = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    /**
     * Read and written by other classes of the package as well as by removeApplicant.
     */
    internal val applicants = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    private val candidates = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    override val coGuestState = CoGuestState(seatList, invitees, applicants, candidates)
    internal val audioUsers = mutableSetOf<String>()
    /**
     * The one invitation this user holds. answerInvitation answers it only for the matching
     * inviter and clears it through ActionCompletion.
     */
    internal var pendingInvitation: TUIRoomDefine.Request? = null
    /**
     * Incoming seat applications keyed by the applicant's userId, looked up by acceptApplication
     * and rejectApplication.
     */
    internal val pendingApplications = mutableMapOf<String, TUIRoomDefine.Request>()
    /**
     * Invitations this host sent, keyed by the invitee's userId; a later invitation to the same
     * user replaces the entry.
     */
    private val sentInvitations = mutableMapOf<String, TUIRoomDefine.Request>()
    /**
     * This user's own seat application. applyForSeat overwrites it; its answer, timeout or cancel
     * sets it to null.
     */
    private var application: TUIRoomDefine.Request? = null
    /**
     * Fed by LiveSeatObserver. init adds the one listener that turns each event into guest
     * listener calls.
     */
    internal val seatEventDispatcher = RoomListenerRegistry<SeatEventListener>()
    /**
     * Fed by LiveSeatObserver. init adds the one listener that turns each event into host listener
     * calls.
     */
    internal val requestEventDispatcher = RoomListenerRegistry<RequestEventListener>()
    private val hostListeners = RoomListenerRegistry<HostListener>()
    private val guestListeners = RoomListenerRegistry<GuestListener>()
    private val engine = TUIRoomEngine.sharedInstance()
    /**
     * Built here, but only added to the engine by beforeEnterRoom and taken off by leaveRoom.
     */
    private val observer = LiveSeatObserver(this)
    /**
     * The live owner's userID, set in afterEnterRoom and passed to LiveConverter.toSeat for every
     * seat.
     */
    private var owner = ""

    init {
        seatEventDispatcher.addListener(object : SeatEventListener {
            // An invitation withdrawn by the host reaches guest listeners, with the inviter taken
            // from request.fromUser.
            override fun onInvitationCancelled(request: TUIRoomDefine.Request) =
                guestListeners.notifyListeners { listener -> listener.onHostInvitationCancelled(UserInfoConverter.convert(request.fromUser)) }

            // Passes an incoming invitation to guest listeners as onHostInvitationReceived; the
            // store argument is not used.
            override fun onKickedOutEvent(request: TUIRoomDefine.Request, store: CoGuestStoreImpl) =
                guestListeners.notifyListeners { listener -> listener.onHostInvitationReceived(UserInfoConverter.convert(request.fromUser)) }

            // A KickedOffSeatNotifier is built for each listener and decides what that listener is
            // told.
            override fun onKickedOffSeat(seatIndex: Int, operateUser: TUIRoomDefine.UserInfo) =
                guestListeners.notifyListeners { listener -> KickedOffSeatNotifier(this@CoGuestStoreImpl, seatIndex, operateUser).invoke(listener) }
        })
        requestEventDispatcher.addListener(object : RequestEventListener {
            // The cancelled request is handed to ApplicationCancelledNotifier once per host
            // listener.
            override fun onRequestCancelled(request: TUIRoomDefine.Request, operateUser: TUIRoomDefine.UserInfo) =
                hostListeners.notifyListeners { listener -> ApplicationCancelledNotifier(this@CoGuestStoreImpl, request).invoke(listener) }

            override fun onRequestReceived(request: TUIRoomDefine.Request, store: CoGuestStoreImpl) =
                hostListeners.notifyListeners { listener -> listener.onGuestApplicationReceived(UserInfoConverter.convert(request.fromUser)) }

            override fun onRequestProcessed(request: TUIRoomDefine.Request, operateUser: TUIRoomDefine.UserInfo) {
                // When the logged-in user handled the application, nothing is reported; only
                // answers given by another host reach the host listeners.
                if (operateUser.userId == V2TIMManager.getInstance().loginUser) return
                val guest = UserInfoConverter.convert(request.fromUser)
                hostListeners.notifyListeners { listener -> listener.onGuestApplicationProcessedByOtherHost(guest, UserInfoConverter.convert(operateUser)) }
            }
        })
    }

    /** The seated users become the connected guests (the host among them). */
    internal fun updateSeatList(seats: List<TUIRoomDefine.SeatFullInfo?>) {
        // Null entries and seats with an empty userId are left out, and order is kept. For
        // example, the seats [u1, null, empty, u2] give [u1, u2].
        seatList.value = seats.filterNotNull().filter { it.userId.isNotEmpty() }.map { LiveConverter.toSeat(it, owner).userInfo }
    }

    internal fun removeApplicant(userId: String) {
        // Because the user is removed from both the visible list and the map, a later accept or
        // reject for this user fails with INVALID_PARAMETER.
        applicants.value = applicants.value.filter { it.userID != userId }
        pendingApplications.remove(userId)
    }

    override fun addHostListener(listener: HostListener) = hostListeners.addListener(listener)
    override fun removeHostListener(listener: HostListener) = hostListeners.removeListener(listener)
    override fun addGuestListener(listener: GuestListener) = guestListeners.addListener(listener)
    override fun removeGuestListener(listener: GuestListener) = guestListeners.removeListener(listener)

    override fun applyForSeat(seatIndex: Int, timeout: Int, extraInfo: String?, callback: CompletionHandler?) {
        logger.debug("API: applyForSeat called with seatIndex=$seatIndex")
        // takeSeat returns the request at once, so the callback's success only means it was sent.
        // The host's answer reaches guest listeners later through this Answer.
        val request = engine.takeSeat(seatIndex, timeout, object : Answer(callback) {
            // The userId of the answer is reported as the host who responded.
            override fun onAccepted(requestId: String, userId: String) = answered(true, userId)
            override fun onRejected(requestId: String, userId: String, message: String) = answered(false, userId)

            // A timeout clears the stored application before guest listeners hear TIMEOUT, so
            // cancelApplication then fails with no application.
            override fun onTimeout(requestId: String, userId: String) {
                application = null
                guestListeners.notifyListeners { listener -> listener.onGuestApplicationNoResponse(NoResponseReason.TIMEOUT) }
            }

            private fun answered(accepted: Boolean, host: String) {
                application = null
                guestListeners.notifyListeners { listener -> listener.onGuestApplicationResponded(accepted, LiveUserInfo(host)) }
            }
        })
        // Only a returned request is stored and reported as success.
        if (request != null) {
            application = request
            callback?.onSuccess()
        }
    }

    override fun cancelApplication(callback: CompletionHandler?) {
        // Without a stored application the engine is not called and the callback fails with
        // INVALID_PARAMETER.
        val request = application ?: return noRequest(callback, "no application")
        engine.cancelRequest(request.requestId, ActionCompletion(callback) { application = null })
    }

    override fun acceptInvitation(inviter: String, callback: CompletionHandler?) = answerInvitation(inviter, true, callback)

    override fun rejectInvitation(inviter: String, callback: CompletionHandler?) = answerInvitation(inviter, false, callback)

    private fun answerInvitation(inviter: String, agree: Boolean, callback: CompletionHandler?) {
        // Only one invitation is held, so an inviter that does not match its sender fails like a
        // missing invitation.
        val request = pendingInvitation?.takeIf { it.fromUser.userId == inviter }
            ?: return noRequest(callback, "no invitation from $inviter")
        engine.responseRemoteRequest(request.requestId, agree, "", ActionCompletion(callback) { pendingInvitation = null })
    }

    /**
     * Nothing local changes here; the seat list changes only through updateSeatList.
     */
    override fun disconnect(callback: CompletionHandler?) = engine.leaveSeat(ActionCompletion(callback))

    override fun inviteToSeat(userId: String, seatIndex: Int, timeout: Int, extraInfo: String?, callback: CompletionHandler?) {
        logger.debug("API: inviteToSeat called with userId=$userId, seatIndex=$seatIndex")
        // The invitee is known only by ID here, so listeners get a LiveUserInfo with just userID.
        val guest = LiveUserInfo(userId)
        val request = engine.takeUserOnSeatByAdmin(seatIndex, userId, timeout, object : Answer(callback) {
            override fun onAccepted(requestId: String, userId: String) = answered(true)
            override fun onRejected(requestId: String, userId: String, message: String) = answered(false)

            override fun onTimeout(requestId: String, userId: String) {
                // A timeout removes the invitation from both sentInvitations and invitees before
                // host listeners hear TIMEOUT.
                sentInvitations.remove(guest.userID)
                invitees.value = invitees.value.filter { it.userID != guest.userID }
                hostListeners.notifyListeners { listener -> listener.onHostInvitationNoResponse(guest, NoResponseReason.TIMEOUT) }
            }

            // ALREADY_IN_SEAT is reported to host listeners as ALREADY_SEATED. Then, like any
            // error, it is passed to the callback by super.onError.
            override fun onError(requestId: String, userId: String, error: TUICommonDefine.Error, message: String) {
                if (error == TUICommonDefine.Error.ALREADY_IN_SEAT) {
                    hostListeners.notifyListeners { listener -> listener.onHostInvitationNoResponse(guest, NoResponseReason.ALREADY_SEATED) }
                }
                super.onError(requestId, userId, error, message)
            }

            // userId here is the inviteToSeat parameter, so accept and reject clear the same
            // entries that the invitation added.
            private fun answered(accepted: Boolean) {
                sentInvitations.remove(userId)
                invitees.value = invitees.value.filter { it.userID != userId }
                hostListeners.notifyListeners { listener -> listener.onHostInvitationResponded(accepted, guest) }
            }
        })
        if (request != null) {
            sentInvitations[userId] = request
            // Adding builds a new list, so collectors of invitees see the change.
            invitees.value += guest
            callback?.onSuccess()
        }
    }

    override fun cancelInvitation(userId: String, callback: CompletionHandler?) {
        // The stored request ID is cancelled; the block given to ActionCompletion drops the
        // invitation from both collections.
        val request = sentInvitations[userId] ?: return noRequest(callback, "no invitation to $userId")
        engine.cancelRequest(request.requestId, ActionCompletion(callback) {
            sentInvitations.remove(userId)
            invitees.value = invitees.value.filter { it.userID != userId }
        })
    }

    override fun acceptApplication(userId: String, callback: CompletionHandler?) = answerApplication(userId, true, callback)

    override fun rejectApplication(userId: String, callback: CompletionHandler?) = answerApplication(userId, false, callback)

    private fun answerApplication(userId: String, agree: Boolean, callback: CompletionHandler?) {
        val request = pendingApplications[userId] ?: return noRequest(callback, "no application from $userId")
        // applicants and pendingApplications are not changed here; removeApplicant does that.
        engine.responseRemoteRequest(request.requestId, agree, "", ActionCompletion(callback))
    }

    /**
     * The elvis makes the result Unit when there is no callback, so callers can write return
     * noRequest(...) inside Unit functions.
     */
    private fun noRequest(callback: CompletionHandler?, message: String) =
        callback?.onFailure(TUICommonDefine.Error.INVALID_PARAMETER.value, message) ?: Unit

    override fun beforeEnterRoom(roomID: String) = engine.addObserver(observer)

    override fun afterEnterRoom(info: Any) {
        // info must be a LiveInfo, or the cast throws. owner is set before the seat list is read,
        // so each seat is built with it.
        owner = (info as LiveInfo).liveOwner.userID
        // A failure is only logged; seatList keeps its value.
        engine.getSeatList(ValueResult({ updateSeatList(it) }, { code, message -> logger.error("getSeatList: $code $message") }))
    }

    override fun leaveRoom(roomID: String) {
        // The observer is taken off first, so no later engine event refills the state being
        // cleared.
        engine.removeObserver(observer)
        seatList.value = emptyList()
        invitees.value = emptyList()
        applicants.value = emptyList()
        pendingApplications.clear()
        sentInvitations.clear()
        pendingInvitation = null
        application = null
    }

    /** A request's answer; an error before it was sent goes to the caller's handler. */
    private abstract class Answer(private val callback: CompletionHandler?) : TUIRoomDefine.RequestCallback {
        /**
         * Cancellation and timeout do nothing unless a subclass overrides them; applyForSeat and
         * inviteToSeat override only timeout.
         */
        override fun onCancelled(requestId: String, userId: String) {}

        override fun onTimeout(requestId: String, userId: String) {}

        override fun onError(requestId: String, userId: String, error: TUICommonDefine.Error, message: String) {
            callback?.onFailure(error.value, message)
        }
    }

    /** Made while its live is entered: bound to it at once. */
    init {
        // As the last initializer, it runs after every field and the listener wiring above, so the
        // registry gets a fully built store.
        StoreRegistry.getInstance().bindIfEntered(roomId, this)
    }
}
