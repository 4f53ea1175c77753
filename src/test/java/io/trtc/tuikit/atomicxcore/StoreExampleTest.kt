/*
 * Runs two example flows through the library stores, printing state at each step and asserting the
 * end result. In the first, users swap sign-ins so ex_bob's friend request reaches ex_alice, who
 * accepts it and creates a group with him. In the second, ex_carol hosts a live that ex_dave
 * joins, takes a seat in, likes, gifts and comments on. When Carol ends it, the summary must match
 * both the callback's data and the summary store. Handlers record labelled results, and idle()
 * runs the callbacks the stores posted.
 */
package io.trtc.tuikit.atomicxcore

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.ContactStore
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationListStore
import io.trtc.tuikit.atomicxcore.api.group.CreateGroupCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupCreateParams
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberStore
import io.trtc.tuikit.atomicxcore.api.group.GroupStore
import io.trtc.tuikit.atomicxcore.api.group.GroupType
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryData
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.api.live.StopLiveCompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The README's example: two users on the in-memory IM service, through the library's stores. */
@RunWith(RobolectricTestRunner::class)
class StoreExampleTest {
    /**
     * Filled by the handlers and printed; the assertions read store state.
     */
    private val results = mutableListOf<String>()

    private fun handler(what: String) = object : CompletionHandler {
        override fun onSuccess() { results += "$what: ok" }
        override fun onFailure(code: Int, desc: String) { results += "$what: failed $code $desc" }
    }

    /** Runs what the stores posted to the main thread. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Login and profile update are issued back to back, and one idle runs both completions.
     */
    private fun login(userID: String, nickname: String) {
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "userSig", handler("login $userID"))
        LoginStore.shared.setSelfInfo(UserProfile(userID, nickname = nickname), handler("profile $userID"))
        idle()
    }

    @Test
    fun twoUsersBefriendAndShareAGroup() {
        login("ex_alice", "Alice")
        LoginStore.shared.logout(handler("logout ex_alice"))

        login("ex_bob", "Bob")
        // The request and its wording wait in friendApplicationList until Alice signs in and loads
        // them.
        ContactStore.shared.addFriend("ex_alice", "Hi, it's Bob", handler = handler("bob asks alice"))
        idle()
        LoginStore.shared.logout(handler("logout ex_bob"))

        login("ex_alice", "Alice")
        val contacts = ContactStore.shared
        contacts.loadFriendApplications(handler("applications"))
        idle()
        // single() fails unless exactly one application is pending.
        val application = contacts.state.friendApplicationList.value.single()
        println("alice's friend applications: ${application.userID} \"${application.addWording}\"")
        // Accepting puts Bob in friendList, which the first assertion checks.
        contacts.acceptFriendApplication(application, handler("accept"))
        idle()
        println("alice's friends: " + contacts.state.friendList.value.map { it.userID + " (" + it.nickname + ")" })

        var groupID = ""
        // groupID is set only in onSuccess; the member and conversation stores below use it, so it
        // stays empty if creation fails or has not completed by the idle.
        GroupStore.shared.createGroup(
            GroupCreateParams(GroupType.WORK, "Weekend hike", memberList = listOf("ex_bob")),
            object : CreateGroupCompletionHandler {
                override fun onSuccess(id: String) { groupID = id; results += "create group $id: ok" }
                override fun onFailure(code: Int, desc: String) { results += "create group: failed $code $desc" }
            })
        idle()
        println("alice's groups: " + GroupStore.shared.state.joinedGroupList.value.map { "${it.groupName} (${it.memberCount} members)" })

        // Expected to hold the creator and the one member named at creation, in the order
        // ex_alice, ex_bob.
        val members = GroupMemberStore.create(groupID)
        members.loadMembers(handler = handler("members"))
        idle()
        println("members of ${groupID}: " + members.state.memberList.value.map { "${it.userID} ${it.role}" })
        val conversations = ConversationListStore.create()
        // The assertion expects only the group's conversation, "group_" plus its ID, and no
        // one-to-one conversation from the friendship.
        conversations.loadConversations(handler = handler("conversations"))
        idle()
        println("alice's conversations: " + conversations.state.conversationList.value.map { "${it.conversationID} \"${it.title}\"" })
        println("results: $results")

        assertEquals(listOf("ex_bob"), contacts.state.friendList.value.map { it.userID })
        assertEquals(listOf("ex_alice", "ex_bob"), members.state.memberList.value.map { it.userID })
        assertEquals(listOf("group_$groupID"), conversations.state.conversationList.value.map { it.conversationID })
    }

    /**
     * Reports the ID from the returned LiveInfo, e.g. "create live_carol: ok".
     */
    private fun liveHandler(what: String) = object : LiveInfoCompletionHandler {
        override fun onSuccess(liveInfo: LiveInfo) { results += "$what ${liveInfo.liveID}: ok" }
        override fun onFailure(code: Int, desc: String) { results += "$what: failed $code $desc" }
    }

    @Test
    fun aHostAndAViewerShareALive() {
        // One shared list store serves both users across sign-ins.
        val lives = LiveListStore.shared()
        login("ex_carol", "Carol")                                   // carol hosts
        // The per-live stores for "live_carol" are created before the live exists and are read
        // later under both users.
        val seats = LiveSeatStore.create("live_carol")
        val likes = LikeStore.create("live_carol")
        val gifts = GiftStore.create("live_carol")
        val barrage = BarrageStore.create("live_carol")
        val audience = LiveAudienceStore.create("live_carol")
        val summary = LiveSummaryStore.create("live_carol")
        lives.createLive(LiveInfo("live_carol", "Carol sings", maxSeatCount = 4), liveHandler("create"))
        // Starts whatever createLive left in currentLive; no idle runs between the two calls.
        lives.startLive(lives.liveState.currentLive.value, liveHandler("start"))
        LoginStore.shared.logout(handler("logout ex_carol"))

        login("ex_dave", "Dave")                                     // dave watches
        // An empty first argument and a count of 10.
        lives.fetchLiveList("", 10, handler("live list"))
        println("lives: " + lives.liveState.liveList.value.map { "${it.liveID} \"${it.liveName}\" by ${it.liveOwner.userName}" })
        lives.joinLive("live_carol", liveHandler("join"))
        seats.takeSeat(1, handler("take seat"))
        likes.sendLike(3, handler("like"))
        gifts.refreshUsableGifts(handler("gifts"))
        // first() throws if usableGifts is still empty at this line; the count of 2 later shows up
        // as totalGiftsSent.
        gifts.sendGift(gifts.giftState.usableGifts.value.first().giftID, 2, handler("gift"))
        barrage.sendTextMessage("Great song!", handler("barrage"))
        idle()
        println("seats: " + seats.liveSeatState.seatList.value.map { "${it.index}:${it.userInfo.userID.ifEmpty { "-" }}" })
        println("likes: ${likes.likeState.totalLikeCount.value}, gifts: " + gifts.giftState.usableGifts.value.map { it.name })
        println("barrage: " + barrage.barrageState.messageList.value.map { "${it.sender.userName}: ${it.textContent}" })
        println("audience: " + audience.liveAudienceState.audienceList.value.map { it.userID })
        // Four entries because maxSeatCount is 4: the host in seat 0, Dave in seat 1 and two empty
        // seats with an empty userID.
        assertEquals(listOf("ex_carol", "ex_dave", "", ""), seats.liveSeatState.seatList.value.map { it.userInfo.userID })
        LoginStore.shared.logout(handler("logout ex_dave"))

        login("ex_carol", "Carol")                                   // carol ends the live
        var ended: LiveSummaryData? = null
        // The summary handed to onSuccess is kept to compare with the summary store.
        lives.endLive(object : StopLiveCompletionHandler {
            override fun onSuccess(summaryData: LiveSummaryData) { ended = summaryData; results += "end: ok" }
            override fun onFailure(code: Int, desc: String) { results += "end: failed $code $desc" }
        })
        idle()
        println("summary: ${summary.liveSummaryState.summaryData.value}")
        println("current live after the end: \"${lives.liveState.currentLive.value.liveID}\"")
        println("results: $results")

        // After the end, currentLive holds a live with an empty ID.
        assertEquals("", lives.liveState.currentLive.value.liveID)
        assertEquals(ended, summary.liveSummaryState.summaryData.value)
        // The totals trace the steps above: one viewer, one gift call with count 2, three likes
        // and one barrage message; copy zeroes totalDuration so elapsed time does not affect the
        // comparison.
        assertEquals(LiveSummaryData(0, totalViewers = 1, totalGiftsSent = 2, totalGiftUniqueSenders = 1, totalGiftCoins = 2,
            totalLikesReceived = 3, totalMessageSent = 1), ended!!.copy(totalDuration = 0))
    }
}
