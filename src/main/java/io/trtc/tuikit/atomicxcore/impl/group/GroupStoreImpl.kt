/*
 * Implements the group store on top of the IM SDK group manager. Each public call either hands a
 * callback object straight to V2TIMManager or launches a coroutine on the store's main-thread
 * scope, which runs a continuation or a suspend wrapper and then reports to the caller's handler.
 * Three state flows hold the joined groups, the pending join applications and the application
 * unread count, and state exposes them read-only. groupEventSharedFlow carries one-off events.
 * Construction registers a group listener adapter with the SDK and starts a coroutine that
 * collects the login status. upsertGroupInfo, removeGroupInfo and updateSelfRole are the internal
 * helpers that edit the group list.
 */
package io.trtc.tuikit.atomicxcore.impl.group

import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupApplication
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.CreateGroupCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GetGroupInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationInfo
import io.trtc.tuikit.atomicxcore.api.group.GroupCreateParams
import io.trtc.tuikit.atomicxcore.api.group.GroupEvent
import io.trtc.tuikit.atomicxcore.api.group.GroupInfo
import io.trtc.tuikit.atomicxcore.api.group.GroupInviteOption
import io.trtc.tuikit.atomicxcore.api.group.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.group.GroupMember
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.group.GroupState
import io.trtc.tuikit.atomicxcore.api.group.GroupStore
import io.trtc.tuikit.atomicxcore.api.group.GroupType
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics
import io.trtc.tuikit.atomicxcore.impl.common.DataReport
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import io.trtc.tuikit.atomicxcore.impl.common.GroupListenerAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroupStoreImpl : GroupStore() {
    private val loginStore = LoginStore.shared
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope and its siblings.
     * Dispatchers.Main means every launched body, and any handler call made inside it, runs on the
     * main thread.
     */
    @JvmField
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @JvmField
    internal val groupsState = MutableStateFlow<List<GroupInfo>>(emptyList())

    @JvmField
    internal val applicationsState = MutableStateFlow<List<GroupApplicationInfo>>(emptyList())
    @JvmField
    internal val unreadCountState = MutableStateFlow(0)
    /**
     * With no replay, a collector only sees events emitted after it subscribes. Up to 64
     * undelivered events are buffered, and on overflow the oldest is dropped, so emitting never
     * suspends the sender.
     */
    internal val groupEventSharedFlow = MutableSharedFlow<GroupEvent>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * It is built once from read-only views, so callers can observe the three flows but only this
     * class can write them.
     */
    override val state = GroupState(
        groupsState.asStateFlow(),
        applicationsState.asStateFlow(),
        unreadCountState.asStateFlow()
    )

    override val groupEventFlow: SharedFlow<GroupEvent> = groupEventSharedFlow.asSharedFlow()

    @Volatile
    private var groupListener = CameraRequestReceived(this)
    @JvmField
    internal val groupListenerAdapter = GroupListenerAdapter(groupListener)
    @JvmField
    @Volatile
    internal var isGroupListenerAdded = false
    /**
     * Holds the login-status collector started in init, so that it can be cancelled.
     */
    private var syncJob: kotlinx.coroutines.Job? = null

    init {
        if (!isGroupListenerAdded) {
            // The flag records that the adapter is now registered with the SDK singleton.
            V2TIMManager.getInstance().addGroupListener(groupListenerAdapter)
            isGroupListenerAdded = true
        }
        syncJob?.cancel()
        syncJob = scope.launch { syncGroups() }
    }

    override fun getGroupInfo(groupID: String, completion: GetGroupInfoCompletionHandler) {
        DataReport.reportAtomicMetrics(AtomicMetrics.GROUP)
        // An empty ID is rejected synchronously on the caller's thread with code 6017, before any
        // coroutine is launched.
        if (groupID.isEmpty()) {
            completion.onFailure(6017, "groupID is empty")
            return
        }
        scope.launch {
            GetGroupInfoContinuation(this@GroupStoreImpl, groupID, completion).invoke()
        }
    }

    override fun createGroup(params: GroupCreateParams, completion: CreateGroupCompletionHandler) {
        // The group type is sent as its raw value. Name, ID and avatar are copied as given,
        // including nulls.
        val info = V2TIMGroupInfo().apply {
            groupType = params.groupType.value
            groupName = params.groupName
            groupID = params.groupID
            faceUrl = params.avatarURL
        }

        // A null memberList passes null to the SDK. Otherwise each ID becomes one create-member
        // entry with the fixed role below.
        val members = params.memberList?.map { memberID ->
            V2TIMCreateGroupMemberInfo().apply {
                userID = memberID
                // ordinary member role
                role = 200
            }
        }

        V2TIMManager.getGroupManager().createGroup(info, members, CreateGroupCallback(completion))
    }

    override fun joinGroup(groupID: String, message: String?, handler: CompletionHandler?) {
        V2TIMManager.getInstance().joinGroup(
            groupID,
            message.orEmpty(),
            JoinGroupCallback(handler)
        )
    }

    override fun quitGroup(groupID: String, handler: CompletionHandler?) {
        V2TIMManager.getInstance().quitGroup(groupID, QuitGroupCallback(handler))
    }

    override fun loadJoinedGroups(handler: CompletionHandler?) {
        DataReport.reportAtomicMetrics(AtomicMetrics.GROUP)
        scope.launch {
            GetJoinedGroupsContinuation(this@GroupStoreImpl, handler).invoke()
        }
    }

    override fun loadGroupAttributes(groupID: String, list: List<String>?, handler: CompletionHandler?) {
        scope.launch {
            LoadGroupAttributesContinuation(this@GroupStoreImpl, handler, groupID, list).invoke()
        }
    }

    override fun loadApplications(handler: CompletionHandler?) {
        // A mutable retry counter passed to the callback. It starts at 0.
        val nextSequence = kotlin.jvm.internal.Ref.LongRef()
        V2TIMManager.getGroupManager().getGroupApplicationList(
            GroupApplicationListCallback(this, handler, nextSequence)
        )
    }

    override fun acceptApplication(info: GroupApplicationInfo, handler: CompletionHandler?) {
        // This prefers the SDK object carried on info and otherwise searches applicationsState. If
        // neither yields one, the handler gets 6017 and no SDK call is made.
        val raw = info.rawApplication ?: findRawApplication(info)
        if (raw == null) {
            handler?.onFailure(6017, "rawApplication is null")
            return
        }

        V2TIMManager.getGroupManager().acceptGroupApplication(
            raw,
            info.requestMsg,
            AcceptApplicationCallback(this, handler, info)
        )
    }

    override fun refuseApplication(info: GroupApplicationInfo, handler: CompletionHandler?) {
        val raw = info.rawApplication ?: findRawApplication(info)
        if (raw == null) {
            handler?.onFailure(6017, "rawApplication is null")
            return
        }

        V2TIMManager.getGroupManager().refuseGroupApplication(
            raw,
            info.requestMsg,
            RefuseApplicationCallback(this, handler, info)
        )
    }

    override fun clearApplicationUnreadCount(handler: CompletionHandler?) {
        V2TIMManager.getGroupManager().setGroupApplicationRead(
            ClearApplicationUnreadCallback(this, handler)
        )
    }

    override fun changeOwner(groupID: String, newOwnerID: String, handler: CompletionHandler?) {
        // This applies the same empty-ID guard as getGroupInfo, so the launched action only ever
        // sees a non-empty groupID.
        if (groupID.isEmpty()) {
            handler?.onFailure(6017, "groupID is empty")
            return
        }
        scope.launch {
            AcceptApplicationAction(this@GroupStoreImpl, groupID, newOwnerID, handler).invoke(this)
        }
    }

    override fun updateProfile(groupInfo: GroupInfo, handler: CompletionHandler?) {
        scope.launch {
            // Only ErrorCodeException becomes onFailure. Any other exception escapes to the scope
            // and the handler is never called. The same holds for the three setters below.
            try {
                updateGroupProfile(groupInfo)
                handler?.onSuccess()
            } catch (e: ErrorCodeException) {
                handler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun muteAllMembers(groupID: String, mute: Boolean, handler: CompletionHandler?) {
        scope.launch {
            try {
                setAllMuted(groupID, mute)
                handler?.onSuccess()
            } catch (e: ErrorCodeException) {
                handler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun setInviteOption(groupID: String, option: GroupInviteOption, handler: CompletionHandler?) {
        scope.launch {
            try {
                setInviteOption(groupID, option)
                handler?.onSuccess()
            } catch (e: ErrorCodeException) {
                handler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun setJoinOption(groupID: String, option: GroupJoinOption, handler: CompletionHandler?) {
        scope.launch {
            try {
                setJoinOption(groupID, option)
                handler?.onSuccess()
            } catch (e: ErrorCodeException) {
                handler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun dismissGroup(groupID: String, handler: CompletionHandler?) {
        V2TIMManager.getInstance().dismissGroup(groupID, DismissGroupCallback(handler))
    }

    private suspend fun setAllMuted(groupID: String, mute: Boolean) {
        // This suspends until GroupSettingCallback resumes cont. The request carries only groupID
        // and the mute flag.
        kotlinx.coroutines.suspendCancellableCoroutine<Unit> { cont ->
            val info = V2TIMGroupInfo().apply {
                this.groupID = groupID
                this.isAllMuted = mute
            }
            V2TIMManager.getGroupManager().setGroupInfo(info, GroupSettingCallback(cont))
        }
    }

    private suspend fun setInviteOption(groupID: String, option: GroupInviteOption) {
        kotlinx.coroutines.suspendCancellableCoroutine<Unit> { cont ->
            val info = V2TIMGroupInfo().apply {
                this.groupID = groupID
                this.groupApproveOpt = option.value
            }
            V2TIMManager.getGroupManager().setGroupInfo(info, GroupSettingCallback(cont))
        }
    }

    private suspend fun setJoinOption(groupID: String, option: GroupJoinOption) {
        kotlinx.coroutines.suspendCancellableCoroutine<Unit> { cont ->
            val info = V2TIMGroupInfo().apply {
                this.groupID = groupID
                this.groupAddOpt = option.value
            }
            V2TIMManager.getGroupManager().setGroupInfo(info, GroupSettingCallback(cont))
        }
    }

    private suspend fun updateGroupProfile(groupInfo: GroupInfo) {
        kotlinx.coroutines.suspendCancellableCoroutine<Unit> { cont ->
            val info = V2TIMGroupInfo().apply {
                this.groupID = groupInfo.groupID
                // Only non-null fields of groupInfo are set on the request. For example, a call
                // with just a new notification sends groupID and notification, and leaves name and
                // avatar unset.
                groupInfo.groupName?.let { gname -> this.groupName = gname }
                groupInfo.notification?.let { notification -> this.notification = notification }
                groupInfo.avatarURL?.let { faceUrl -> this.faceUrl = faceUrl }
            }
            V2TIMManager.getGroupManager().setGroupInfo(info, GroupUpdateCallback(cont))
        }
    }

    /**
     * This is internal so that other types can await an ownership transfer. It suspends until
     * GroupOperationCallback resumes cont.
     */
    internal suspend fun transferGroupOwner(groupID: String, newOwnerID: String) {
        kotlinx.coroutines.suspendCancellableCoroutine<Unit> { cont ->
            V2TIMManager.getGroupManager().transferGroupOwner(groupID, newOwnerID, GroupOperationCallback(cont))
        }
    }

    /** Follows the login: the group listener on login, empty state on logout. */
    private suspend fun syncGroups() {
        // The reference is seeded with the status current at launch and shared with
        // LoginStatusCollector.
        val lastStatus = kotlin.jvm.internal.Ref.ObjectRef<Any?>().apply { element = loginStore.loginState.loginStatus.value }
        // Collecting a StateFlow never completes, so this runs until syncJob or the scope is
        // cancelled.
        loginStore.loginState.loginStatus.collect(LoginStatusCollector(lastStatus, this))
    }

    /**
     * A groupID not yet in the list is appended at the end. An existing entry is merged field by
     * field, and a null in info keeps the old value. For example, an entry with name "A" and count
     * 3, merged with an info that has a null name and count 5, becomes "A" with 5. update retries
     * its lambda on contention, so the merge must stay side-effect free.
     */
    internal fun upsertGroupInfo(info: GroupInfo, updateAttributes: Boolean) {
        groupsState.update { current ->
            val index = current.indexOfFirst { it.groupID == info.groupID }
            if (index == -1) {
                current + info
            } else {
                // Every entry with a matching ID is merged, including duplicates.
                current.map { item ->
                    if (item.groupID == info.groupID) {
                        item.copy(
                            groupName = info.groupName ?: item.groupName,
                            avatarURL = info.avatarURL ?: item.avatarURL,
                            groupType = info.groupType ?: item.groupType,
                            notification = info.notification ?: item.notification,
                            joinOption = info.joinOption ?: item.joinOption,
                            inviteOption = info.inviteOption ?: item.inviteOption,
                            memberCount = info.memberCount ?: item.memberCount,
                            isAllMuted = info.isAllMuted ?: item.isAllMuted,
                            groupOwner = info.groupOwner ?: item.groupOwner,
                            selfRole = info.selfRole ?: item.selfRole,
                            groupAttributes = if (updateAttributes) info.groupAttributes else item.groupAttributes
                        )
                    } else {
                        item
                    }
                }
            }
        }
    }

    /**
     * This removes every entry with the ID. An absent ID leaves the list unchanged.
     */
    internal fun removeGroupInfo(groupID: String) {
        groupsState.update { current ->
            current.filterNot { it.groupID == groupID }
        }
    }

    /**
     * A match is either the same applicationID or the same group, sender and receiver, and the
     * first match wins. The rawApplication it returns may itself be null, which the callers treat
     * as not found.
     */
    private fun findRawApplication(info: GroupApplicationInfo): V2TIMGroupApplication? {
        return applicationsState.value.firstOrNull { item ->
            item.applicationID == info.applicationID ||
                (item.groupID == info.groupID && item.fromUser == info.fromUser && item.toUser == info.toUser)
        }?.rawApplication
    }

    internal fun updateSelfRole(groupID: String, role: GroupMemberRole) {
        // An unknown group returns early, so the list is not rewritten with an identical copy.
        if (groupsState.value.none { it.groupID == groupID }) {
            return
        }
        groupsState.update { current ->
            current.map { item ->
                if (item.groupID == groupID) {
                    item.copy(selfRole = role)
                } else {
                    item
                }
            }
        }
    }

    /**
     * A null info yields a member with an empty userID and null nickname and avatar.
     */
    internal fun toGroupMember(info: V2TIMGroupMemberInfo?): GroupMember {
        return GroupMember(
            userID = info?.userID.orEmpty(),
            nickname = info?.nickName,
            avatarURL = info?.faceUrl
        )
    }

    /**
     * The type, join option, invite option and role are parsed from SDK raw values.
     * groupAttributes is not passed, so it takes GroupInfo's default.
     */
    internal fun toGroupInfo(info: V2TIMGroupInfo): GroupInfo {
        return GroupInfo(
            groupID = info.groupID,
            groupName = info.groupName,
            avatarURL = info.faceUrl,
            groupType = GroupType.parse(info.groupType),
            notification = info.notification,
            joinOption = GroupJoinOption.parse(info.groupAddOpt),
            inviteOption = GroupInviteOption.parse(info.groupApproveOpt),
            memberCount = info.memberCount,
            isAllMuted = info.isAllMuted,
            groupOwner = info.owner,
            selfRole = GroupMemberRole.parse(info.role)
        )
    }

}
