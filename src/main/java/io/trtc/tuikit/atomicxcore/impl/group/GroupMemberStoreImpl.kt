/*
 * Keeps the member list of one group and exposes it through a read-only GroupMemberState. Each
 * public operation launches a coroutine on the main-thread scope. That coroutine awaits a V2TIM
 * group call bridged with suspendCancellableCoroutine, then maps ErrorCodeException to the
 * handler's onFailure. Loaded pages go through mergeMembers, which appends only users not yet
 * present. loadMembers records the role and restarts from seq 0; loadMoreMembers reuses that role
 * and the current seq. Group and friend listeners are registered with the SDK as soon as an
 * instance is built.
 */
package io.trtc.tuikit.atomicxcore.impl.group

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GetMemberInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupMember
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberFilterRole
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberState
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberStore
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics
import io.trtc.tuikit.atomicxcore.impl.common.DataReport
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import io.trtc.tuikit.atomicxcore.impl.common.FriendListenerAdapter
import io.trtc.tuikit.atomicxcore.impl.common.GroupListenerAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class GroupMemberStoreImpl(internal val groupID: String) : GroupMemberStore() {

    companion object {
        /**
         * Passed as the flag argument of kickGroupMember.
         */
        private const val DEFAULT_FLAG = 0
    }

    /**
     * Every launch below runs on Dispatchers.Main, so completion handlers are invoked on the main
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Within this class, only mergeMembers writes to this flow, and it only appends.
     */
    internal val _members = MutableStateFlow(emptyList<GroupMember>())
    @JvmField
    internal val loading = MutableStateFlow(false)

    /**
     * Built once, so state always returns the same object wrapping read-only views of the two
     * flows.
     */
    private val _state = GroupMemberState(
        memberList = _members.asStateFlow(),
        hasMoreMembers = loading.asStateFlow()
    )
    /**
     * Paging cursor that loadMoreMembers passes to getGroupMemberList. Further pages are requested
     * only while it is above 0.
     */
    @JvmField
    internal var seq: Long = 0
    /**
     * Remembered by loadMembers so that loadMoreMembers pages through the same role.
     */
    private var roleFilter = GroupMemberFilterRole.ALL

    @Volatile
    private var groupEventHandler = GroupEventHandler(this)

    @Volatile
    private var friendEventHandler = FriendEventHandler(this)

    /**
     * Each new instance registers its own pair of listener adapters with the SDK singletons.
     */
    init {
        val friendListener = FriendListenerAdapter(friendEventHandler)
        val groupListener = GroupListenerAdapter(groupEventHandler)
        V2TIMManager.getInstance().addGroupListener(groupListener)
        V2TIMManager.getFriendshipManager().addFriendListener(friendListener)
    }

    override val state: GroupMemberState
        get() = _state

    override fun addMember(userIDList: List<String>, completionHandler: CompletionHandler?) {
        scope.launch {
            SetGroupAttributesContinuation(this@GroupMemberStoreImpl, userIDList, completionHandler).invoke()
        }
    }

    override fun deleteMember(userIDList: List<String>, completionHandler: CompletionHandler?) {
        scope.launch {
            SetGroupAttributesRetryContinuation(this@GroupMemberStoreImpl, userIDList, completionHandler).invoke()
        }
    }

    override fun getMemberInfo(
        userIDList: List<String>,
        completion: GetMemberInfoCompletionHandler
    ) {
        scope.launch {
            // Answered from the cached list alone, without an SDK call. Users not loaded yet are
            // left out, and results follow member-list order rather than userIDList order.
            completion.onSuccess(_members.value.filter { it.userID in userIDList })
        }
    }

    override fun loadMembers(
        roleList: List<GroupMemberFilterRole>,
        completionHandler: CompletionHandler?
    ) {
        DataReport.reportAtomicMetrics(AtomicMetrics.GROUP_MEMBER)
        scope.launch {
            // Only the first role in roleList is queried, so an empty list throws
            // NoSuchElementException. A failed fetch reports the error and leaves the members
            // unchanged.
            roleFilter = roleList.first()
            try {
                // The first page always starts at seq 0. Merging means reloading adds members
                // instead of replacing them: with [a, b] cached, an incoming [b, c] yields [a, b,
                // c].
                mergeMembers(queryMemberList(roleFilter, 0))
                completionHandler?.onSuccess()
            } catch (e: ErrorCodeException) {
                completionHandler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun loadMoreMembers(completionHandler: CompletionHandler?) {
        scope.launch {
            // The next page of the role last loaded, while the service reported more (seq above 0).
            try {
                // When seq is 0, no query is made and the handler still gets onSuccess.
                if (seq > 0) mergeMembers(queryMemberList(roleFilter, seq))
                completionHandler?.onSuccess()
            } catch (e: ErrorCodeException) {
                completionHandler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun muteMember(userID: String, seconds: Long, completionHandler: CompletionHandler?) {
        scope.launch {
            try {
                // seconds is narrowed with toInt, so only values within Int range reach the SDK
                // unchanged.
                muteGroupMember2(userID, seconds)
                completionHandler?.onSuccess()
            } catch (e: ErrorCodeException) {
                completionHandler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun setMemberRole(
        userID: String,
        role: GroupMemberRole,
        completionHandler: CompletionHandler?
    ) {
        scope.launch {
            try {
                changeMemberRole(userID, role)
                completionHandler?.onSuccess()
            } catch (e: ErrorCodeException) {
                completionHandler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun setSelfNameCard(nameCard: String, completionHandler: CompletionHandler?) {
        scope.launch {
            try {
                updateSelfNameCard(nameCard)
                completionHandler?.onSuccess()
            } catch (e: ErrorCodeException) {
                completionHandler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    /**
     * Suspends until AddGroupMemberCallback resumes the continuation.
     */
    internal suspend fun inviteMembers(userIDList: List<String>?) {
        suspendCancellableCoroutine<Unit> { cont ->
            V2TIMManager.getGroupManager().inviteUserToGroup(groupID, userIDList, AddGroupMemberCallback(cont))
        }
    }

    /**
     * Requests one page starting at seq, for example ADMIN becomes flag 2. The role and this store
     * are handed to the list callback together with the continuation.
     */
    suspend fun queryMemberList(
        roleFilter: GroupMemberFilterRole,
        seq: Long
    ): List<GroupMember> {
        // V2TIM member filter flags: 0 all, 1 owner, 2 admin, 4 common member
        val filter = when (roleFilter) {
            GroupMemberFilterRole.OWNER -> 1
            GroupMemberFilterRole.ADMIN -> 2
            GroupMemberFilterRole.MEMBER -> 4
            GroupMemberFilterRole.ALL -> 0
        }
        return suspendCancellableCoroutine { cont ->
            V2TIMManager.getGroupManager().getGroupMemberList(
                groupID,
                filter,
                seq,
                GroupMemberListCallback(roleFilter, this, cont)
            )
        }
    }

    /**
     * runCatching turns every failure into null, including CancellationException, so callers
     * cannot tell an error from cancellation.
     */
    suspend fun fetchMembers(
        roleFilter: GroupMemberFilterRole,
        seq: Long
    ): List<GroupMember>? = runCatching {
        queryMemberList(roleFilter, seq)
    }.getOrNull()

    /**
     * Kicks with an empty reason string and DEFAULT_FLAG, suspending until
     * DeleteGroupMemberCallback resumes.
     */
    internal suspend fun kickMembers(userIDList: List<String>?) {
        suspendCancellableCoroutine<Unit> { cont ->
            V2TIMManager.getGroupManager().kickGroupMember(groupID, userIDList, "", DEFAULT_FLAG, DeleteGroupMemberCallback(cont))
        }
    }

    private suspend fun muteGroupMember2(userID: String, seconds: Long) {
        suspendCancellableCoroutine<Unit> { cont ->
            V2TIMManager.getGroupManager().muteGroupMember(groupID, userID, seconds.toInt(), GroupActionCallback(cont))
        }
    }

    private suspend fun changeMemberRole(userID: String, role: GroupMemberRole) {
        suspendCancellableCoroutine<Unit> { cont ->
            V2TIMManager.getGroupManager().setGroupMemberRole(groupID, userID, role.value, GroupActionCallback(cont))
        }
    }

    private suspend fun updateSelfNameCard(nameCard: String) {
        suspendCancellableCoroutine<Unit> { cont ->
            val memberInfo = V2TIMGroupMemberFullInfo().apply {
                // With no logged-in user, an empty user ID is sent.
                this.userID = V2TIMManager.getInstance().loginUser ?: ""
                this.nameCard = nameCard
            }
            V2TIMManager.getGroupManager().setGroupMemberInfo(groupID, memberInfo, GroupVoidContinuationCallback(cont))
        }
    }

    /**
     * Deduplicates by userID against the current list only, so repeats inside incomingMembers
     * itself are all appended. If nothing is new, the current list is returned unchanged.
     */
    fun mergeMembers(incomingMembers: List<GroupMember>) {
        _members.update { currentMembers ->
            val existingIds = currentMembers.map { it.userID }.toSet()
            val newMembers = incomingMembers
                .filter { !existingIds.contains(it.userID) }

            if (newMembers.isEmpty()) currentMembers else currentMembers + newMembers
        }
    }

    fun toGroupMember(info: V2TIMGroupMemberInfo): GroupMember {
        return GroupMember(
            userID = info.userID,
            nickname = info.nickName,
            nameCard = info.nameCard,
            avatarURL = info.faceUrl
        ).apply {
            // Role, friend remark and mute time exist only on full info. Plain member info leaves
            // them at GroupMember's defaults.
            if (info is V2TIMGroupMemberFullInfo) {
                role = GroupMemberRole.parse(info.role)
                friendRemark = info.friendRemark
                muteUntil = info.muteUntil
            }
        }
    }
}
