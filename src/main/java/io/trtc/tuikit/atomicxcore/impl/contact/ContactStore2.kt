/*
 * Keeps the signed-in user's friends, blacklist and friend applications as state flows, and runs
 * friendship operations against the IM SDK's friendship manager. Public calls either launch on the
 * main-thread scope or hand a callback object straight to the SDK. Operations run through
 * launchAction suspend until their SDK callback resumes the continuation, and then report to the
 * handler without touching the lists. The lists change through friendListener, updateContactInfo,
 * or helpers that are given this store. When the store is built, login status is fed into
 * loginStatusCollector through handleLoginStatus.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMFriendshipManager
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactState
import io.trtc.tuikit.atomicxcore.api.contact.ContactStore
import io.trtc.tuikit.atomicxcore.api.contact.FriendApplicationInfo
import io.trtc.tuikit.atomicxcore.api.contact.FriendApplicationType
import io.trtc.tuikit.atomicxcore.api.contact.GetContactInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStatus
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * ContactStore over the IM friendship service. The friend listener, added on login, keeps the lists current
 * after each operation; logout clears them.
 */
class ContactStore2 : ContactStore() {
    /**
     * Main dispatcher: coroutines started here, and with them the handler calls made from
     * launchAction, run on the main thread. SupervisorJob keeps one failed child from cancelling
     * the others.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Public Java fields, so code given this store can read and replace the lists. state exposes
     * read-only views of these same flows.
     */
    @JvmField
    val friendList = MutableStateFlow<List<ContactInfo>>(emptyList())

    @JvmField
    val friendApplicationList = MutableStateFlow<List<FriendApplicationInfo>>(emptyList())

    @JvmField
    val unreadCount = MutableStateFlow(0)

    @JvmField
    val blackList = MutableStateFlow<List<ContactInfo>>(emptyList())

    @JvmField
    var isFriendListenerAdded = false

    @JvmField
    val friendListener: V2TIMFriendshipListener = object : V2TIMFriendshipListener() {
        // Merges by userID: an incoming application replaces any cached one from the same user and
        // goes to the end. For example, cached [A, B] plus incoming [B2] from user B gives [A,
        // B2].
        override fun onFriendApplicationListAdded(applicationList: List<V2TIMFriendApplication>) {
            val added = toApplicationInfoList(applicationList)
            friendApplicationList.update { list -> list.filter { old -> added.none { it.userID == old.userID } } + added }
        }

        override fun onFriendApplicationListDeleted(userIDList: List<String>) {
            // Drops every cached application whose userID is listed; IDs that are not cached are
            // ignored.
            friendApplicationList.update { list -> list.filterNot { it.userID in userIDList } }
        }

        override fun onFriendListAdded(users: List<V2TIMFriendInfo>) {
            // Marked as friends here because toContactInfo leaves the flag at its default. The
            // merge then works as it does for applications.
            val added = users.map { toContactInfo(it).apply { isFriend = true } }
            friendList.update { list -> list.filter { old -> added.none { it.userID == old.userID } } + added }
        }

        override fun onFriendListDeleted(userList: List<String>) {
            friendList.update { list -> list.filterNot { it.userID in userList } }
        }

        override fun onFriendInfoChanged(infoList: List<V2TIMFriendInfo>) {
            val changed = infoList.associateBy { it.userID }
            // Only friends already cached are replaced, in place and in order. Changed IDs that
            // are not in the list are dropped, so this never adds a friend.
            friendList.update { list -> list.map { old -> changed[old.userID]?.let { toContactInfo(it).apply { isFriend = true } } ?: old } }
        }

        override fun onBlackListAdd(infoList: List<V2TIMFriendInfo>) {
            // Same merge as for friends, but the entries are flagged as blacklisted.
            val added = infoList.map { toContactInfo(it).apply { isInBlacklist = true } }
            blackList.update { list -> list.filter { old -> added.none { it.userID == old.userID } } + added }
        }

        override fun onBlackListDeleted(userList: List<String>) {
            blackList.update { list -> list.filterNot { it.userID in userList } }
        }
    }

    /**
     * Seeded with UNLOGIN and given this store; every status reaches it through handleLoginStatus.
     */
    private val loginStatusCollector = LoginStatusCollector(kotlin.jvm.internal.Ref.ObjectRef<Any?>().apply { element = LoginStatus.UNLOGIN }, this)

    /**
     * Callers of state get read-only flows. Only this store, or code holding its fields, can write
     * the lists.
     */
    override val state = ContactState(
        friendList.asStateFlow(),
        friendApplicationList.asStateFlow(),
        unreadCount.asStateFlow(),
        blackList.asStateFlow()
    )

    init {
        // The current status first, then every change.
        scope.launch {
            handleLoginStatus(io.trtc.tuikit.atomicxcore.api.login.LoginStore.shared.loginState.loginStatus.value)
            awaitLogin(this@ContactStore2)
        }
    }

    /**
     * Single entry point for login status: init passes the current status here before awaitLogin
     * runs.
     */
    suspend fun handleLoginStatus(status: LoginStatus) {
        loginStatusCollector.emit(status)
    }

    /** Deletes a friend on both sides. */
    suspend fun runUserIdAction(userId: String) {
        // Stays suspended until FriendDeleteCallback resumes cont; friendList is not changed by
        // this method.
        suspendCancellableCoroutine<Unit> { cont ->
            V2TIMManager.getFriendshipManager().deleteFromFriendList(
                listOf(userId), V2TIMFriendshipManager.V2TIM_FRIEND_TYPE_BOTH, FriendDeleteCallback(cont)
            )
        }
    }

    /** Refreshes the cached friends and blacklist entries that the lookup returned. */
    fun updateContactInfo(contacts: List<ContactInfo>) {
        // Only entries already cached are replaced. For example, if the lookup returns user U and
        // U is in friendList, U's entry becomes the looked-up copy flagged as a friend. Contacts
        // missing from a list are not added to it, and a contact cached in both lists is updated
        // in both.
        val byId = contacts.associateBy { it.userID }
        friendList.update { list -> list.map { old -> byId[old.userID]?.copy(isFriend = true) ?: old } }
        blackList.update { list -> list.map { old -> byId[old.userID]?.copy(isInBlacklist = true) ?: old } }
    }

    /**
     * The handler hears success only after action returns without throwing. An ErrorCodeException
     * becomes onFailure with its code and desc.
     */
    private fun launchAction(handler: CompletionHandler?, action: suspend () -> Unit) {
        scope.launch {
            try {
                action()
                handler?.onSuccess()
            } catch (e: ErrorCodeException) {
                handler?.onFailure(e.code, e.desc)
            }
        }
    }

    override fun loadFriends(handler: CompletionHandler?) {
        scope.launch { loadFriendList(this@ContactStore2, handler) }
    }

    override fun loadBlackList(handler: CompletionHandler?) {
        scope.launch { loadBlacklist(this@ContactStore2, handler) }
    }

    override fun loadFriendApplications(handler: CompletionHandler?) {
        // Runs directly against the SDK rather than through the scope;
        // FriendApplicationListCallback receives this store together with the handler.
        V2TIMManager.getFriendshipManager().getFriendApplicationList(FriendApplicationListCallback(this, handler))
    }

    override fun deleteFriend(userID: String, handler: CompletionHandler?) {
        scope.launch { userIdAction(this@ContactStore2, userID, handler) }
    }

    override fun acceptFriendApplication(info: FriendApplicationInfo, handler: CompletionHandler?) {
        // No list is changed here; the lists are left to friendListener.
        launchAction(handler) {
            suspendCancellableCoroutine<Unit> { cont ->
                V2TIMManager.getFriendshipManager().acceptFriendApplication(
                    rawApplication(info), V2TIMFriendshipManager.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD, FriendAcceptCallback(cont)
                )
            }
        }
    }

    override fun refuseFriendApplication(info: FriendApplicationInfo, handler: CompletionHandler?) {
        launchAction(handler) {
            suspendCancellableCoroutine<Unit> { cont ->
                V2TIMManager.getFriendshipManager().refuseFriendApplication(rawApplication(info), FriendOperationCallback(cont))
            }
        }
    }

    override fun addFriend(userID: String, addWording: String?, source: String?, handler: CompletionHandler?) {
        // Built on the caller's thread before the launch. Null wording or source is passed to the
        // SDK as it is.
        val application = V2TIMFriendAddApplication(userID).apply {
            setAddWording(addWording)
            setAddSource(source)
        }
        launchAction(handler) {
            suspendCancellableCoroutine<Unit> { cont ->
                V2TIMManager.getFriendshipManager().addFriend(application, FriendOperationCallback(cont))
            }
        }
    }

    override fun setFriendRemark(userID: String, remark: String, handler: CompletionHandler?) {
        // The record sent to setFriendInfo carries only userID and friendRemark.
        val info = V2TIMFriendInfo().apply {
            setUserID(userID)
            friendRemark = remark
        }
        launchAction(handler) {
            suspendCancellableCoroutine<Unit> { cont ->
                V2TIMManager.getFriendshipManager().setFriendInfo(info, UnitCompletionCallback(cont))
            }
        }
    }

    override fun addToBlacklist(userID: String, handler: CompletionHandler?) {
        launchAction(handler) {
            suspendCancellableCoroutine<Unit> { cont ->
                V2TIMManager.getFriendshipManager().addToBlackList(listOf(userID), FriendOperationCallback(cont))
            }
        }
    }

    override fun removeFromBlacklist(userID: String, handler: CompletionHandler?) {
        launchAction(handler) {
            suspendCancellableCoroutine<Unit> { cont ->
                V2TIMManager.getFriendshipManager().deleteFromBlackList(listOf(userID), FriendOperationCallback(cont))
            }
        }
    }

    override fun getContactInfo(userIDs: List<String>, handler: GetContactInfoCompletionHandler) {
        scope.launch { fetchContactInfo(this@ContactStore2, userIDs, handler) }
    }

    override fun clearFriendApplicationUnreadCount(handler: CompletionHandler?) {
        // Runs directly against the SDK; ClearUnreadCallback receives this store together with the
        // handler.
        V2TIMManager.getFriendshipManager().setFriendApplicationRead(ClearUnreadCallback(this, handler))
    }

    /** The SDK application behind info: the one it was loaded with, else one made from its fields. */
    private fun rawApplication(info: FriendApplicationInfo): V2TIMFriendApplication =
        info.rawApplication ?: V2TIMFriendApplication().apply {
            // The fallback carries only the user ID and the type's value; wording, source and
            // profile fields stay unset.
            setUserID(info.userID)
            setType(info.type.value)
        }

    companion object {
        /**
         * A null userID becomes empty, and the profile fields are null when userProfile is null.
         * isFriend and isInBlacklist keep ContactInfo's defaults, so callers set them.
         */
        @JvmStatic
        fun toContactInfo(info: V2TIMFriendInfo): ContactInfo = ContactInfo(
            userID = info.userID.orEmpty(),
            avatarURL = info.userProfile?.faceUrl,
            nickname = info.userProfile?.nickName,
            aboutMe = info.userProfile?.selfSignature,
            friendRemark = info.friendRemark
        )

        @JvmStatic
        fun toApplicationInfoList(list: List<V2TIMFriendApplication>): List<FriendApplicationInfo> = list.map {
            // The SDK object is kept as rawApplication so accept and refuse can hand the same
            // object back. A null userID becomes empty.
            FriendApplicationInfo(
                userID = it.userID.orEmpty(),
                avatarURL = it.faceUrl,
                title = it.nickname,
                source = it.addSource,
                type = FriendApplicationType.parse(it.type),
                addWording = it.addWording,
                rawApplication = it
            )
        }
    }
}
