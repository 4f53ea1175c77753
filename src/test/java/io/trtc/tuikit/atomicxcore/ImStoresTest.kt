/*
 * Runs the IM stores' operations in sequence against the in-memory IM service, checking both their
 * published state and the exact order of outcomes. Every call given the shared handler h appends
 * "ok" or its error code to results, so each test ends by comparing that whole list. Calls with
 * their own typed handlers add nothing there, and neither does a successful createGroup. Other
 * parties are logged in and out once beforehand; a user never logged in, like ct_nobody, fails as
 * a target. LoginStore.shared and the other shared stores persist across tests.
 */
package io.trtc.tuikit.atomicxcore

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactStore
import io.trtc.tuikit.atomicxcore.api.contact.GetContactInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationGroupStore
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationInfo
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationListStore
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationMarkType
import io.trtc.tuikit.atomicxcore.api.conversation.GetConversationInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.conversation.ReceiveMessageOption
import io.trtc.tuikit.atomicxcore.api.group.CreateGroupCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GetGroupInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupCreateParams
import io.trtc.tuikit.atomicxcore.api.group.GroupEvent
import io.trtc.tuikit.atomicxcore.api.group.GroupInfo
import io.trtc.tuikit.atomicxcore.api.group.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberFilterRole
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberStore
import io.trtc.tuikit.atomicxcore.api.group.GroupStore
import io.trtc.tuikit.atomicxcore.api.group.GroupType
import io.trtc.tuikit.atomicxcore.api.login.LoginStatus
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each job of the IM stores, as a user of the library runs it, on the in-memory IM service. */
@RunWith(RobolectricTestRunner::class)
class ImStoresTest {
    /** The outcome of each call, in order: "ok" or the error code. */
    private val results = mutableListOf<String>()

    /**
     * The shared handler: success appends "ok" and failure appends the code as text, for example
     * "10010".
     */
    private val h = object : CompletionHandler {
        override fun onSuccess() { results += "ok" }
        override fun onFailure(code: Int, desc: String) { results += "$code" }
    }

    /**
     * Delivers what the stores posted to the main looper, so assertions on results or state come
     * after it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun login(userID: String) {
        // Uses a fixed non-zero sdkAppID; the first test shows that 0 is refused with 6013.
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "userSig", h)
        idle()
    }

    private fun logout() {
        LoginStore.shared.logout(h)
        idle()
    }

    @After
    fun tearDown() {
        // Logs out only when someone is still logged in, so the next test starts logged out on the
        // shared LoginStore.
        if (LoginStore.shared.loginState.loginStatus.value == LoginStatus.LOGINED) logout()
    }

    private fun createGroup(type: GroupType, name: String, members: List<String>): String {
        // Stays empty when creation fails, with the failure code then in results. A success adds
        // nothing to results.
        var id = ""
        GroupStore.shared.createGroup(GroupCreateParams(type, name, memberList = members), object : CreateGroupCompletionHandler {
            override fun onSuccess(groupID: String) { id = groupID }
            override fun onFailure(code: Int, desc: String) { results += "$code" }
        })
        idle()
        return id
    }

    @Test
    fun loginSetProfileAndLogout() {
        // sdkAppID 0 is refused, which puts 6013 first in results.
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 0, "lg_ann", "userSig", h)
        login("lg_ann")
        LoginStore.shared.setSelfInfo(UserProfile("lg_ann", nickname = "Ann", selfSignature = "hello"), h)
        val profile = LoginStore.shared.loginState.loginUserInfo.value!!
        assertEquals(LoginStatus.LOGINED, LoginStore.shared.loginState.loginStatus.value)
        assertEquals("Ann" to "hello", profile.nickname to profile.selfSignature)
        logout()
        assertEquals(LoginStatus.UNLOGIN, LoginStore.shared.loginState.loginStatus.value)
        // Logging out clears the profile as well as the status.
        assertEquals(null, LoginStore.shared.loginState.loginUserInfo.value)
        // The list holds 6013 from the sdkAppID 0 login, then one "ok" each for the login,
        // setSelfInfo and logout.
        assertEquals(listOf("6013", "ok", "ok", "ok"), results)
    }

    @Test
    fun contactsFriendsApplicationsAndBlacklist() {
        // ct_ann logs in and out once, so ct_ben can send her a request.
        login("ct_ann"); logout()
        login("ct_ben")
        val contacts = ContactStore.shared
        contacts.addFriend("ct_ann", "hi", handler = h)
        contacts.addFriend("ct_nobody", handler = h)
        idle(); logout()

        login("ct_ann")
        contacts.loadFriendApplications(h); idle()
        assertEquals(1, contacts.state.friendApplicationUnreadCount.value)
        contacts.clearFriendApplicationUnreadCount(h)
        contacts.acceptFriendApplication(contacts.state.friendApplicationList.value.single(), h); idle()
        contacts.setFriendRemark("ct_ben", "Benny", h); idle()
        contacts.loadFriends(h); idle()
        assertEquals(listOf("ct_ben" to "Benny"), contacts.state.friendList.value.map { it.userID to it.friendRemark })
        // Clearing and accepting both ran before this check, so the count is 0.
        assertEquals(0, contacts.state.friendApplicationUnreadCount.value)

        var info: List<ContactInfo> = emptyList()
        contacts.getContactInfo(listOf("ct_ben"), object : GetContactInfoCompletionHandler {
            override fun onSuccess(contactInfoList: List<ContactInfo>) { info = contactInfoList }
            override fun onFailure(code: Int, desc: String) { results += "$code" }
        })
        idle()
        // isFriend reflects the accepted application; getContactInfo reports through its own
        // handler, not results.
        assertTrue(info.single().isFriend)

        contacts.addToBlacklist("ct_ben", h); idle()
        contacts.loadBlackList(h); idle()
        assertEquals(listOf("ct_ben"), contacts.state.blackList.value.map { it.userID })
        // Blacklisting ct_ben also removed him from the friend list.
        assertEquals(emptyList<ContactInfo>(), contacts.state.friendList.value)
        contacts.removeFromBlacklist("ct_ben", h); idle()
        // Counting results: four oks (login, logout, login, addFriend ct_ann) and 70107 for
        // ct_nobody. Ten oks follow, from the logout through removeFromBlacklist, then this
        // deleteFriend's 30008.
        contacts.deleteFriend("ct_ben", h); idle()
        assertEquals(emptyList<ContactInfo>(), contacts.state.blackList.value)
        // ct_nobody does not exist; ct_ben is no friend any more after the blacklist.
        assertEquals(List(4) { "ok" } + "70107" + List(10) { "ok" } + "30008", results)
    }

    @Test
    fun groupsLifecycleApplicationsAndSettings() {
        login("gr_ben"); logout()
        login("gr_ann")
        val groups = GroupStore.shared
        val events = mutableListOf<GroupEvent>()
        // Collects group events on the main dispatcher, so they arrive only when idle() runs the
        // looper.
        CoroutineScope(Dispatchers.Main).launch { groups.groupEventFlow.collect { events += it } }
        val groupID = createGroup(GroupType.PUBLIC_GROUP, "Club", emptyList())
        // With AUTH, gr_ben's join later reports ok but becomes an application that gr_ann loads
        // and accepts.
        groups.setJoinOption(groupID, GroupJoinOption.AUTH, h)
        groups.muteAllMembers(groupID, true, h)
        groups.updateProfile(GroupInfo(groupID, groupName = "Chess club"), h)
        idle(); logout()

        login("gr_ben")
        groups.joinGroup(groupID, "let me in", h)
        // An unknown group ID fails with 10010.
        groups.joinGroup("@TGS#unknown", null, h)
        idle(); logout()

        login("gr_ann")
        groups.loadApplications(h); idle()
        // The single application is gr_ben's.
        assertEquals(1, groups.state.unreadApplicationCount.value)
        groups.clearApplicationUnreadCount(h)
        groups.acceptApplication(groups.state.applicationList.value.single(), h); idle()
        // gr_ann hands ownership to gr_ben, so afterwards her selfRole is MEMBER.
        groups.changeOwner(groupID, "gr_ben", h); idle()
        groups.loadJoinedGroups(h); idle()
        val club = groups.state.joinedGroupList.value.single()
        // Two members once gr_ben is accepted, with the renamed profile, mute-all and new owner
        // from the earlier calls.
        assertEquals(listOf("Chess club", 2, true, "gr_ben", GroupMemberRole.MEMBER),
            listOf(club.groupName, club.memberCount, club.isAllMuted, club.groupOwner, club.selfRole))
        groups.dismissGroup(groupID, h)
        groups.quitGroup(groupID, h); idle()
        assertEquals(emptyList<GroupInfo>(), groups.state.joinedGroupList.value)
        // Of all the steps, only quitting put an event on the flow.
        assertEquals(listOf<GroupEvent>(GroupEvent.OnQuitFromGroup(groupID)), events)

        // Results so far: nine oks (gr_ben in and out, gr_ann in, join option, mute, profile,
        // logout, gr_ben in, join), then 10010. Seven oks follow (logout through
        // loadJoinedGroups), then 10007 for dismiss and ok for quit. This lookup of an unknown ID
        // adds the final 10010.
        groups.getGroupInfo("@TGS#unknown", object : GetGroupInfoCompletionHandler {
            override fun onSuccess(groupInfo: GroupInfo) { results += "found" }
            override fun onFailure(code: Int, desc: String) { results += "$code" }
        })
        idle()
        // Ann is no owner after the change, so she cannot dismiss, but she may quit.
        assertEquals(listOf("ok", "ok", "ok", "ok", "ok", "ok", "ok", "ok", "ok", "10010", "ok", "ok", "ok", "ok", "ok",
            "ok", "ok", "10007", "ok", "10010"), results)
    }

    @Test
    fun groupMembersRolesMuteAndKick() {
        // Logs each other user in and out once, adding six oks.
        for (user in listOf("gm_ben", "gm_cat", "gm_dan")) { login(user); logout() }
        login("gm_ann")
        // gm_ben is a member from creation; the others join through addMember.
        val groupID = createGroup(GroupType.WORK, "Team", listOf("gm_ben"))
        val members = GroupMemberStore.create(groupID)
        members.addMember(listOf("gm_cat", "gm_dan"), h)
        members.setMemberRole("gm_ben", GroupMemberRole.ADMIN, h)
        members.muteMember("gm_cat", 600, h)
        members.setSelfNameCard("Boss", h)
        members.deleteMember(listOf("gm_dan"), h)
        idle()
        // A new store for the same group, so the checks read a fresh load rather than the state
        // kept by members.
        val reloaded = GroupMemberStore.create(groupID)
        reloaded.loadMembers(handler = h); idle()
        // gm_dan was deleted above, and only gm_ann set a name card.
        assertEquals(listOf("gm_ann" to "Boss", "gm_ben" to null, "gm_cat" to null),
            reloaded.state.memberList.value.map { it.userID to it.nameCard })
        assertEquals(listOf(GroupMemberRole.OWNER, GroupMemberRole.ADMIN, GroupMemberRole.MEMBER),
            reloaded.state.memberList.value.map { it.role })
        // Index 2 is gm_cat, muted above.
        assertTrue(reloaded.state.memberList.value[2].isMuted)
        val admins = GroupMemberStore.create(groupID)
        // Filtering by ADMIN returns only gm_ben, the member promoted above.
        admins.loadMembers(listOf(GroupMemberFilterRole.ADMIN), h); idle()
        assertEquals(listOf("gm_ben"), admins.state.memberList.value.map { it.userID })
        logout()

        login("gm_cat")
        // gm_cat, a plain member, cannot remove gm_ben, which yields 10007.
        GroupMemberStore.create(groupID).deleteMember(listOf("gm_ben"), h)
        idle()
        // Sixteen oks: six from the setup logins, gm_ann's login, five member changes, two loads,
        // the logout and gm_cat's login; createGroup adds none.
        assertEquals(List(16) { "ok" } + "10007", results)
    }

    @Test
    fun conversationListAndFolders() {
        login("cv_ann")
        // Meeting groups give group conversations whose IDs are "group_" plus the group ID.
        val first = createGroup(GroupType.MEETING, "One", emptyList())
        val second = createGroup(GroupType.MEETING, "Two", emptyList())
        val list = ConversationListStore.create()
        // No idle() follows these calls, so the checks below rely on the stores having reported
        // and updated state by the time each call returns.
        list.loadConversations(handler = h)
        list.pinConversation("group_$first", true, h)
        list.setReceiveMessageOpt("group_$first", ReceiveMessageOption.NOT_NOTIFY, h)
        list.setConversationDraft("group_$second", "draft", h)
        list.markConversation(listOf("group_$second"), ConversationMarkType.star, true, h)
        list.clearConversationUnreadCount("group_$first", h)
        list.clearConversationMessages("group_$first", h)
        // Deleting the second conversation leaves only the first in the reload.
        list.deleteConversation("group_$second", h)
        list.loadConversations(handler = h)
        // An unknown conversation fails with 6017.
        list.getConversationInfo("group_unknown", object : GetConversationInfoCompletionHandler {
            override fun onSuccess(conversationInfo: ConversationInfo) { results += "found" }
            override fun onFailure(code: Int, desc: String) { results += "$code" }
        })
        assertEquals(listOf(Triple("group_$first", true, ReceiveMessageOption.NOT_NOTIFY)),
            list.state.conversationList.value.map { Triple(it.conversationID, it.isPinned, it.receiveOption) })

        val folders = ConversationGroupStore.shared
        folders.createGroup("Work", listOf("group_$first"), h)
        folders.renameGroup("Work", "Jobs", h)
        // Renaming a folder that does not exist fails with 6017.
        folders.renameGroup("Nope", "Other", h)
        list.loadConversations(handler = h)
        // The conversation's groupList carries the folder's new name.
        assertEquals(listOf("Jobs"), list.state.conversationList.value.single().groupList)
        folders.deleteConversationsFromGroup("Jobs", listOf("group_$first"), h)
        folders.deleteGroup("Jobs", h)
        folders.loadGroups(h)
        assertEquals(emptyList<String>(), folders.state.groupList.value)
        // Expected order: ten oks from the login through the second load, and 6017 for the unknown
        // conversation. Then two oks, 6017 for the missing folder, and four oks.
        assertEquals(listOf("ok", "ok", "ok", "ok", "ok", "ok", "ok", "ok", "ok", "ok", "6017",
            "ok", "ok", "6017", "ok", "ok", "ok", "ok"), results)
    }

    @Test
    fun foldersGoWithTheUserWhoMadeThem() {
        login("cf_ann")
        val folders = ConversationGroupStore.shared
        // The folder is created while cf_ann is logged in.
        folders.createGroup("Ann's", emptyList(), h)
        idle()
        logout()
        login("cf_ben")
        // cf_ben does not see cf_ann's folder: the rename fails with 6017 and his list stays
        // empty.
        folders.renameGroup("Ann's", "Mine", h)
        assertEquals(emptyList<String>(), folders.state.groupList.value)
        assertEquals(listOf("ok", "ok", "ok", "ok", "6017"), results)
    }
}
