/*
 * Keeps the audience, admin and message-banned lists of one live current. afterEnterRoom records
 * the owner from the LiveInfo and loads the full user list. After that, room observer events add
 * or remove single users, rebuild the admin list on role changes and track message bans.
 * audienceCount is reset to the list size after each change. Listeners hear of entries and exits
 * through notifier objects chosen by the user's room role. leaveRoom removes the observer and
 * empties every list.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceState
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.impl.common.RoomBoundStore
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The audience of one live while it is entered: everyone in it but the owner, its admins and the users who
 * may not send messages; entries, exits and bans go to the listeners by role.
 */
internal class LiveAudienceStoreImpl(private val liveID: String) : LiveAudienceStore(), RoomBoundStore {
    private val logger = StoreLogger("AtomicXCore-Live", "LiveAudienceStoreImpl")
    private val audienceList = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    private val audienceCount = MutableStateFlow(0)
    private val adminList = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    private val messageBannedUserList = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    override val liveAudienceState = LiveAudienceState(audienceList, audienceCount, adminList, messageBannedUserList)
    private val listeners = RoomListenerRegistry<LiveAudienceListener>()
    private val engine = TUIRoomEngine.sharedInstance()
    /**
     * Empty until afterEnterRoom runs, so until then no user is filtered out as the owner.
     */
    private var owner = ""

    private val observer = object : TUIRoomObserver() {
        override fun onRemoteUserEnterRoom(roomId: String, userInfo: TUIRoomDefine.UserInfo) {
            if (roomId != liveID) return
            val user = UserInfoConverter.convert(userInfo)
            when (userInfo.userRole) {
                // Listeners are told before the list check below, so the owner's entry is reported
                // even though the owner is never added.
                TUIRoomDefine.Role.ROOM_OWNER -> listeners.notifyListeners(OwnerJoinedNotify(user))
                TUIRoomDefine.Role.MANAGER -> listeners.notifyListeners(AdminJoinedNotify(user))
                else -> listeners.notifyListeners(AudienceJoinedNotify(user))
            }
            // Skips the owner and any user already listed, so a repeated enter event does not
            // double the count.
            if (userInfo.userId == owner || audienceList.value.any { it.userID == user.userID }) return
            audienceList.value += user
            audienceCount.value = audienceList.value.size
        }

        override fun onRemoteUserLeaveRoom(roomId: String, userInfo: TUIRoomDefine.UserInfo) {
            if (roomId != liveID) return
            val user = UserInfoConverter.convert(userInfo)
            when (userInfo.userRole) {
                TUIRoomDefine.Role.ROOM_OWNER -> listeners.notifyListeners(OwnerLeftNotify(user))
                TUIRoomDefine.Role.MANAGER -> listeners.notifyListeners { listener -> AdminLeftNotifier(user).invoke(listener) }
                else -> listeners.notifyListeners { listener -> AudienceLeftNotifier(user).invoke(listener) }
            }
            // Removal runs for every role, and the count follows the new list size.
            audienceList.value = audienceList.value.filterNot(UserInfoMatchPredicate(userInfo))
            audienceCount.value = audienceList.value.size
        }

        override fun onUserRoleChanged(roomId: String, userInfo: TUIRoomDefine.UserInfo) {
            if (roomId != liveID) return
            // The user's old entry is always dropped first; a user is added back only if the new
            // role is MANAGER. A promotion therefore moves the user to the end, and a revoke
            // leaves them out.
            val others = adminList.value.filterNot { UserIdMatcher(userInfo).invoke(it) as Boolean }
            adminList.value = if (userInfo.userRole == TUIRoomDefine.Role.MANAGER) others + UserInfoConverter.convert(userInfo) else others
        }

        override fun onSendMessageForUserDisableChanged(roomId: String, userId: String, isDisable: Boolean) {
            if (roomId != liveID) return
            // Uses the full audience entry when the user is listed; otherwise a LiveUserInfo built
            // from the user ID alone.
            val user = audienceList.value.firstOrNull { it.userID == userId } ?: LiveUserInfo(userId)
            val others = messageBannedUserList.value.filter { it.userID != userId }
            // Example: banning U with U already listed keeps a single U entry; unbanning removes
            // it, and listed or not, listeners are told in both cases.
            messageBannedUserList.value = if (isDisable) others + user else others
            listeners.notifyListeners { listener -> MessageDisabledNotifier(userId, isDisable).invoke(listener) }
        }
    }

    override fun fetchAudienceList(completion: CompletionHandler?) {
        logger.debug("API: fetchAudienceList called")
        // Replaces all three lists at once with the engine's full user list. Admins stay in
        // audienceList and also fill adminList.
        engine.getUserList(ValueResult({ users ->
            audienceList.value = users.filter { it.userId != owner }.map(UserInfoConverter::convert)
            audienceCount.value = audienceList.value.size
            // Built from the users' current roles, so it replaces whatever onUserRoleChanged had
            // gathered.
            adminList.value = users.filter { it.userRole == TUIRoomDefine.Role.MANAGER }.map(UserInfoConverter::convert)
            completion?.onSuccess()
        }, { code, message -> completion?.onFailure(code, message) }))
    }

    /**
     * The admin list changes only when the engine's role-change event arrives, not on this
     * callback.
     */
    override fun setAdministrator(userID: String, completion: CompletionHandler?) =
        engine.changeUserRole(userID, TUIRoomDefine.Role.MANAGER, ActionCompletion(completion))

    override fun revokeAdministrator(userID: String, completion: CompletionHandler?) =
        engine.changeUserRole(userID, TUIRoomDefine.Role.GENERAL_USER, ActionCompletion(completion))

    override fun kickUserOutOfRoom(userID: String, completion: CompletionHandler?) =
        engine.kickRemoteUserOutOfRoom(userID, ActionCompletion(completion))

    override fun disableSendMessage(userID: String, isDisable: Boolean, completion: CompletionHandler?) =
        engine.disableSendingMessageByAdmin(userID, isDisable, ActionCompletion(completion))

    override fun addLiveAudienceListener(listener: LiveAudienceListener) = listeners.addListener(listener)

    override fun removeLiveAudienceListener(listener: LiveAudienceListener) = listeners.removeListener(listener)

    override fun beforeEnterRoom(roomID: String) {
        engine.addObserver(observer)
    }

    override fun afterEnterRoom(info: Any) {
        // Requires a LiveInfo; any other type throws here. The owner is set before the fetch so
        // the fetch can filter the owner out.
        owner = (info as LiveInfo).liveOwner.userID
        fetchAudienceList(null)
    }

    override fun leaveRoom(roomID: String) {
        // The observer is removed before the lists are cleared, so no late event refills them.
        engine.removeObserver(observer)
        audienceList.value = emptyList()
        audienceCount.value = 0
        adminList.value = emptyList()
        messageBannedUserList.value = emptyList()
    }

    /** Made while its live is entered: bound to it at once. */
    init {
        StoreRegistry.getInstance().bindIfEntered(liveID, this)
    }
}
