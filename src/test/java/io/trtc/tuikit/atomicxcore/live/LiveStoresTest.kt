/*
 * Robolectric tests that play each live-store job in order as hosts and viewers, switching the
 * acting user through LoginStore between steps. Every completion handler appends "label: ok" or
 * "label: code" to one shared results list, so each test ends by comparing that list whole, which
 * checks both the outcomes and the order in which they arrived. Listener callbacks are gathered
 * the same way into local event lists. Stores are made per live ID, while LiveListStore.shared()
 * is reused across users, and state flows are read straight after the calls, with the main looper
 * idled mostly inside login.
 */
package io.trtc.tuikit.atomicxcore.live

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.barrage.CustomMessageEvent
import io.trtc.tuikit.atomicxcore.api.gift.Gift
import io.trtc.tuikit.atomicxcore.api.gift.GiftListener
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleEndedReason
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleListener
import io.trtc.tuikit.atomicxcore.api.live.BattleRequestCallback
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.CoHostLayoutTemplate
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener
import io.trtc.tuikit.atomicxcore.api.live.CoHostStatus
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.api.live.GuestListener
import io.trtc.tuikit.atomicxcore.api.live.HostListener
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveEndedReason
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveListListener
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.MetaDataCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.MoveSeatPolicy
import io.trtc.tuikit.atomicxcore.api.live.StopLiveCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryData
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each job of the live stores, as a host (the first user) and a viewer would do it, on the engine stand-in. */
@RunWith(RobolectricTestRunner::class)
class LiveStoresTest {
    /**
     * Shared log of every handler outcome in call order; because each test compares it whole, an
     * extra, missing or reordered callback fails the test.
     */
    private val results = mutableListOf<String>()
    private val lives = LiveListStore.shared()

    /**
     * On failure only the code is kept and the description is dropped, so the expected lists
     * compare codes alone.
     */
    private fun handler(what: String) = object : CompletionHandler {
        override fun onSuccess() { results += "$what: ok" }
        override fun onFailure(code: Int, desc: String) { results += "$what: $code" }
    }

    /**
     * Same recording for calls that hand back a LiveInfo; the returned info is not inspected.
     */
    private fun liveHandler(what: String) = object : LiveInfoCompletionHandler {
        override fun onSuccess(liveInfo: LiveInfo) { results += "$what: ok" }
        override fun onFailure(code: Int, desc: String) { results += "$what: $code" }
    }

    /**
     * Sets a profile whose nickname is the upper-cased ID, which is why senders show up as names
     * like GF_VIEWER; idling the looper lets the user switch settle before the next call.
     */
    private fun login(userID: String) {
        LoginStore.shared.logout()
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "sig")
        LoginStore.shared.setSelfInfo(UserProfile(userID, nickname = userID.uppercase()))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The host opens a live with seats, and the viewer joins it. */
    private fun openLive(liveID: String, host: String, viewer: String) {
        login(host)
        // These two handlers put "start: ok" and "join: ok" at the head of results, so every test
        // built on openLive expects them first; the viewer is left as the acting user.
        lives.startLive(LiveInfo(liveID, maxSeatCount = 3), liveHandler("start"))
        login(viewer)
        lives.joinLive(liveID, liveHandler("join"))
    }

    /**
     * The summary data passed to onSuccess is ignored here; the summary test reads it from
     * LiveSummaryStore instead.
     */
    private fun endLive(what: String) = object : StopLiveCompletionHandler {
        override fun onSuccess(summaryData: LiveSummaryData) { results += "$what: ok" }
        override fun onFailure(code: Int, desc: String) { results += "$what: $code" }
    }

    @Test
    fun liveLifecycle() {
        login("lc_host")
        lives.createLive(LiveInfo("lc_live", "First"), liveHandler("create"))
        // The live was created but not started, so its ID is absent from this page of up to 10, as
        // asserted at the end.
        lives.fetchLiveList("", 10, handler("list unstarted"))
        val unstarted = lives.liveState.liveList.value.map { it.liveID }
        // Starts the created live by handing the current live back in.
        lives.startLive(lives.liveState.currentLive.value, liveHandler("start"))
        // Only the LIVE_NAME flag is passed, so the name changes while the notice stays empty, as
        // checked two lines below.
        lives.updateLiveInfo(LiveInfo("lc_live", "Renamed", notice = "ignored"), listOf(LiveInfo.ModifyFlag.LIVE_NAME), handler("update"))
        lives.updateLiveMetaData(hashMapOf("topic" to "music"), handler("metadata"))
        assertEquals("Renamed" to "", lives.liveState.currentLive.value.let { it.liveName to it.notice })

        login("lc_viewer")
        // Joining an unknown live records -2100, and the next join still succeeds.
        lives.joinLive("lc_nowhere", liveHandler("join unknown"))
        lives.joinLive("lc_live", liveHandler("join"))
        lives.queryMetaData(listOf("topic"), object : MetaDataCompletionHandler {
            override fun onSuccess(metaData: Map<String, String>) { results += "query: $metaData" }
            override fun onFailure(code: Int, desc: String) { results += "query: $code" }
        })
        // A viewer ending the live records -2300; the viewer leaves instead, after which
        // currentLive holds an empty liveID.
        lives.endLive(endLive("viewer ends"))
        lives.leaveLive(handler("leave"))
        assertEquals("", lives.liveState.currentLive.value.liveID)
        lives.joinLive("lc_live", liveHandler("join again"))
        login("lc_host")
        lives.endLive(endLive("host ends"))
        // After the host ends the live, fetching its info records -2100, the same code as an
        // unknown live.
        lives.fetchLiveInfo("lc_live", liveHandler("info after end"))

        assertEquals(false, "lc_live" in unstarted)
        assertEquals(listOf("create: ok", "list unstarted: ok", "start: ok", "update: ok", "metadata: ok", "join unknown: -2100",
            "join: ok", "query: {topic=music}", "viewer ends: -2300", "leave: ok", "join again: ok", "host ends: ok",
            "info after end: -2100"), results)
    }

    @Test
    fun seats() {
        openLive("st_live", "st_host", "st_viewer")
        val seats = LiveSeatStore.create("st_live")
        // Seat 0 holds the host, so taking it records -2303, while seat 2 is free.
        seats.takeSeat(0, handler("take the host's seat"))
        seats.takeSeat(2, handler("take 2"))
        // Moves the viewer from seat 2 to the empty seat 1, so ABORT_WHEN_OCCUPIED does not stop
        // it.
        seats.moveUserToSeat("st_viewer", 1, MoveSeatPolicy.ABORT_WHEN_OCCUPIED, handler("move to 1"))
        seats.unmuteMicrophone(handler("unmute"))
        login("st_host")
        seats.lockSeat(2, handler("lock 2"))
        seats.closeRemoteMicrophone("st_viewer", handler("close mic"))
        seats.setFeaturedHost("st_viewer", handler("feature"))
        // Flattens each seat to userID/isLocked/microphoneStatus/allowOpenMicrophone; the expected
        // values show the viewer's mic OFF with opening disallowed after closeRemoteMicrophone,
        // and seat 2 locked and empty.
        val afterHost = seats.liveSeatState.seatList.value.map { "${it.userInfo.userID}/${it.isLocked}/${it.userInfo.microphoneStatus}/${it.userInfo.allowOpenMicrophone}" }
        login("st_viewer")
        // With the mic closed by the host, the viewer's own unmute records -2300.
        seats.unmuteMicrophone(handler("unmute closed mic"))
        seats.leaveSeat(handler("leave"))
        // Seat 2 is locked, so -2302; leaving again while on no seat gives -2305, and a viewer
        // kicking the host gives -2300, which leaves only the host seated.
        seats.takeSeat(2, handler("take locked 2"))
        seats.leaveSeat(handler("leave again"))
        seats.kickUserOutOfSeat("st_host", handler("viewer kicks"))

        assertEquals(listOf("st_host/false/OFF/true", "st_viewer/false/OFF/false", "/true/OFF/true"), afterHost)
        assertEquals(listOf("st_host", "", ""), seats.liveSeatState.seatList.value.map { it.userInfo.userID })
        assertEquals(listOf("start: ok", "join: ok", "take the host's seat: -2303", "take 2: ok", "move to 1: ok", "unmute: ok",
            "lock 2: ok", "close mic: ok", "feature: ok", "unmute closed mic: -2300", "leave: ok", "take locked 2: -2302",
            "leave again: -2305", "viewer kicks: -2300"), results)
    }

    @Test
    fun likesAndGifts() {
        // Sent before any live is opened, so its -2100 is the first entry in results.
        GiftStore.create("gf_nowhere").sendGift("rose", 1, handler("gift to no live"))
        openLive("gf_live", "gf_host", "gf_viewer")
        val likes = LikeStore.create("gf_live")
        val gifts = GiftStore.create("gf_live")
        val received = mutableListOf<String>()
        gifts.addGiftListener(object : GiftListener() {
            override fun onReceiveGift(liveID: String, gift: Gift, comboCount: Int, sender: LiveUserInfo) {
                received += "${sender.userName} sent ${gift.name} x$comboCount"
            }
        })
        likes.sendLike(2, handler("like"))
        // With the count left at its default, the total of 3 asserted below is 2 from the first
        // call plus 1 from this one.
        likes.sendLike(completionHandler = handler("like once"))
        gifts.refreshUsableGifts(handler("gift list"))
        // A usable gift fires onReceiveGift once with combo 1; the unknown ID below records -4001
        // and fires no event.
        gifts.sendGift("rocket", 1, handler("rocket"))
        gifts.sendGift("unicorn", 1, handler("unknown gift"))

        assertEquals(3L, likes.likeState.totalLikeCount.value)
        assertEquals(listOf("rose", "heart", "rocket"), gifts.giftState.usableGifts.value.map { it.giftID })
        assertEquals(listOf("GF_VIEWER sent Rocket x1"), received)
        assertEquals(listOf("gift to no live: -2100", "start: ok", "join: ok", "like: ok", "like once: ok", "gift list: ok",
            "rocket: ok", "unknown gift: -4001"), results)
    }

    @Test
    fun barrage() {
        openLive("br_live", "br_host", "br_viewer")
        val barrage = BarrageStore.create("br_live")
        val custom = mutableListOf<CustomMessageEvent>()
        // The collector runs on the main dispatcher, and idling the looper right after starts it
        // before any message is sent.
        CoroutineScope(Dispatchers.Main).launch { barrage.customMessageEventFlow.collect { custom += it } }
        shadowOf(Looper.getMainLooper()).idle()
        barrage.sendTextMessage("hello", handler("text"))
        barrage.sendCustomMessage("heart", "{\"n\":1}", handler("custom"))
        shadowOf(Looper.getMainLooper()).idle()
        login("br_host")
        // The host bans the viewer through LiveAudienceStore on the same live; the viewer's next
        // text records -2380 and never reaches messageList.
        LiveAudienceStore.create("br_live").disableSendMessage("br_viewer", true, handler("ban"))
        login("br_viewer")
        barrage.sendTextMessage("still there?", handler("banned text"))

        assertEquals(listOf("BR_VIEWER: hello"), barrage.barrageState.messageList.value.map { "${it.sender.userName}: ${it.textContent}" })
        // The custom message arrives on the event flow, while messageList above holds only the
        // text message.
        assertEquals(listOf("heart {\"n\":1}"), custom.map { (it as CustomMessageEvent.CustomMessageReceived).barrage.let { b -> "${b.businessID} ${b.data}" } })
        assertEquals(listOf("start: ok", "join: ok", "text: ok", "custom: ok", "ban: ok", "banned text: -2380"), results)
    }

    @Test
    fun audience() {
        // The store and its listener exist before the live opens, so every join is seen; the
        // expected events list only the viewer and the other user, not the host.
        val audience = LiveAudienceStore.create("au_live")
        val events = mutableListOf<String>()
        audience.addLiveAudienceListener(object : LiveAudienceListener() {
            override fun onAudienceJoined(audience: LiveUserInfo) { events += "joined ${audience.userID}" }
            override fun onAudienceLeft(audience: LiveUserInfo) { events += "left ${audience.userID}" }
        })
        openLive("au_live", "au_host", "au_viewer")
        login("au_other")
        LiveListStore.shared().joinLive("au_live", liveHandler("join other"))
        // A plain viewer setting an admin records -2300; the host's attempt below succeeds.
        audience.setAdministrator("au_viewer", handler("other sets admin"))
        login("au_host")
        audience.setAdministrator("au_viewer", handler("set admin"))
        audience.kickUserOutOfRoom("au_other", handler("kick"))
        // Kicking the owner records -2300, while the kick of au_other fires "left au_other" and
        // leaves one audience member.
        audience.kickUserOutOfRoom("au_host", handler("kick owner"))

        assertEquals(listOf("au_viewer"), audience.liveAudienceState.audienceList.value.map { it.userID })
        assertEquals(1, audience.liveAudienceState.audienceCount.value)
        assertEquals(listOf("au_viewer"), audience.liveAudienceState.adminList.value.map { it.userID })
        assertEquals(listOf("joined au_viewer", "joined au_other", "left au_other"), events)
        assertEquals(listOf("start: ok", "join: ok", "join other: ok", "other sets admin: -2300", "set admin: ok", "kick: ok",
            "kick owner: -2300"), results)
    }

    @Test
    fun summary() {
        openLive("sm_live", "sm_host", "sm_viewer")
        val summary = LiveSummaryStore.create("sm_live")
        // Five likes and three hearts; the expected totals are 5 likes and 30 coins, so each heart
        // counts 10 here.
        LikeStore.create("sm_live").sendLike(5, handler("like"))
        GiftStore.create("sm_live").sendGift("heart", 3, handler("gift"))
        login("sm_host")
        lives.endLive(endLive("end"))

        // Zeroing totalDuration in the copy keeps the comparison from depending on elapsed time;
        // the one viewer who joined gives totalViewers 1.
        assertEquals(LiveSummaryData(0, totalViewers = 1, totalGiftsSent = 3, totalGiftUniqueSenders = 1, totalGiftCoins = 30,
            totalLikesReceived = 5), summary.liveSummaryState.summaryData.value.copy(totalDuration = 0))
        assertEquals(listOf("start: ok", "join: ok", "like: ok", "gift: ok", "end: ok"), results)
    }

    @Test
    fun coGuests() {
        openLive("cg_live", "cg_host", "cg_guest")
        val coGuest = CoGuestStore.create("cg_live")
        val events = mutableListOf<String>()
        coGuest.addHostListener(object : HostListener() {
            override fun onGuestApplicationReceived(guestUser: LiveUserInfo) { events += "host: ${guestUser.userID} applies" }
            override fun onHostInvitationResponded(isAccepted: Boolean, guestUser: LiveUserInfo) { events += "host: ${guestUser.userID} answers $isAccepted" }
        })
        coGuest.addGuestListener(object : GuestListener() {
            override fun onGuestApplicationResponded(isAccepted: Boolean, hostUser: LiveUserInfo) { events += "guest: ${hostUser.userID} answers $isAccepted" }
            override fun onHostInvitationReceived(hostUser: LiveUserInfo) { events += "guest: invited by ${hostUser.userID}" }
            override fun onKickedOffSeat(seatIndex: Int, hostUser: LiveUserInfo) { events += "guest: off seat $seatIndex" }
        })
        // The guest applies with seat index -1 and a timeout of 30; the later kick event reports
        // seat 1, where the acceptance placed them.
        coGuest.applyForSeat(-1, 30, null, handler("apply"))
        login("cg_host")
        // Read as the host before accepting, so the application is still listed.
        val applied = coGuest.coGuestState.applicants.value.map { it.userID }
        coGuest.acceptApplication("cg_guest", handler("accept"))
        // A second accept of the same guest records -1001.
        coGuest.acceptApplication("cg_guest", handler("accept again"))
        // Kicking through LiveSeatStore reaches the guest's listener as onKickedOffSeat for seat
        // 1.
        LiveSeatStore.create("cg_live").kickUserOutOfSeat("cg_guest", handler("kick"))
        // Inviting to seat 2 and the guest's acceptance give "invited by" and "answers true", and
        // leave host and guest in connected.
        coGuest.inviteToSeat("cg_guest", 2, 30, null, handler("invite"))
        login("cg_guest")
        coGuest.acceptInvitation("cg_host", handler("take invitation"))

        assertEquals(listOf("cg_guest"), applied)
        assertEquals(listOf("cg_host", "cg_guest"), coGuest.coGuestState.connected.value.map { it.userID })
        assertEquals(listOf("host: cg_guest applies", "guest: cg_host answers true", "guest: off seat 1", "guest: invited by cg_host",
            "host: cg_guest answers true"), events)
        assertEquals(listOf("start: ok", "join: ok", "apply: ok", "accept: ok", "accept again: -1001", "kick: ok", "invite: ok",
            "take invitation: ok"), results)
    }

    @Test
    fun coHosts() {
        // Two hosts start their own lives; amy is the acting user afterwards.
        login("ch_bob")
        lives.startLive(LiveInfo("ch_bob_live"), liveHandler("bob starts"))
        login("ch_amy")
        lives.startLive(LiveInfo("ch_amy_live"), liveHandler("amy starts"))
        val amy = CoHostStore.create("ch_amy_live")
        val bob = CoHostStore.create("ch_bob_live")
        val events = mutableListOf<String>()
        amy.addCoHostListener(object : CoHostListener() {
            override fun onCoHostRequestAccepted(invitee: SeatUserInfo) { events += "amy: ${invitee.userID} accepts" }
            override fun onCoHostUserJoined(userInfo: SeatUserInfo) { events += "amy: ${userInfo.userID} joined" }
            override fun onCoHostUserLeft(userInfo: SeatUserInfo) { events += "amy: ${userInfo.userID} left" }
        })
        // The candidate list holds bob's live and not amy's own, as asserted at the end.
        amy.getCoHostCandidates("", handler("candidates"))
        val candidates = amy.coHostState.candidates.value.map { it.liveID }
        // A request to an unknown live records -2100.
        amy.requestHostConnection("ch_nowhere", CoHostLayoutTemplate.HOST_DYNAMIC_GRID, 10, "", handler("ask nowhere"))
        amy.requestHostConnection("ch_bob_live", CoHostLayoutTemplate.HOST_DYNAMIC_GRID, 10, "duet?", handler("ask bob"))
        val invited = amy.coHostState.invitees.value.map { it.userID }
        login("ch_bob")
        // Bob rejoins his own live after the login switch; his store then shows amy as the
        // applicant.
        lives.joinLive("ch_bob_live", liveHandler("bob back"))
        val asking = bob.coHostState.applicant.value?.userID
        bob.acceptHostConnection("ch_amy_live", handler("bob accepts"))
        bob.muteRemoteHostAudio("ch_amy", true, handler("bob mutes amy"))
        // Muting a host who is not in the connection records -1001.
        bob.muteRemoteHostAudio("ch_zed", true, handler("bob mutes a stranger"))
        val connected = amy.coHostState.connected.value.map { it.userID }
        // Bob's exit fires "left" on amy's side and leaves her status DISCONNECTED.
        bob.exitHostConnection(handler("bob exits"))

        assertEquals(true, "ch_bob_live" in candidates && "ch_amy_live" !in candidates)
        assertEquals(listOf("ch_bob") to "ch_amy", invited to asking)
        assertEquals(listOf("ch_amy", "ch_bob"), connected)
        assertEquals(CoHostStatus.DISCONNECTED, amy.coHostState.coHostStatus.value)
        assertEquals(listOf("amy: ch_bob accepts", "amy: ch_bob joined", "amy: ch_bob left"), events)
        assertEquals(listOf("bob starts: ok", "amy starts: ok", "candidates: ok", "ask nowhere: -2100", "ask bob: ok",
            "bob back: ok", "bob accepts: ok", "bob mutes amy: ok", "bob mutes a stranger: -1001", "bob exits: ok"), results)
    }

    @Test
    fun battles() {
        login("bt_bob")
        lives.startLive(LiveInfo("bt_bob_live"), liveHandler("bob starts"))
        login("bt_amy")
        lives.startLive(LiveInfo("bt_amy_live"), liveHandler("amy starts"))
        val amy = BattleStore.create("bt_amy_live")
        val events = mutableListOf<String>()
        amy.addBattleListener(object : BattleListener() {
            override fun onBattleRequestAccept(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) { events += "${invitee.userID} accepts" }
            override fun onBattleStarted(battleInfo: BattleInfo, inviter: SeatUserInfo, invitees: List<SeatUserInfo>) { events += "started by ${inviter.userID}" }
            override fun onBattleEnded(battleInfo: BattleInfo, reason: BattleEndedReason) { events += "ended $reason" }
        })
        // Filled from the request callback and used by the accept and exit calls, so they depend
        // on that callback having run by the time they are made.
        var battleID = ""
        var codes: Map<String, Int> = emptyMap()
        // onSuccess records nothing in results, so the missing "request" entry means the request
        // succeeded; resultMap carries a code per invitee, 0 for bt_bob and 3 for bt_nobody.
        amy.requestBattle(BattleConfig(60, true), listOf("bt_bob", "bt_nobody"), 10, object : BattleRequestCallback {
            override fun onSuccess(battleInfo: BattleInfo, resultMap: Map<String, Int>) { battleID = battleInfo.battleID; codes = resultMap }
            override fun onError(code: Int, message: String) { results += "request: $code" }
        })
        login("bt_bob")
        // Accepting an unknown battle ID records -1001.
        amy.acceptBattle("battle-none", handler("accept unknown"))
        amy.acceptBattle(battleID, handler("bob accepts"))
        // After bob accepts, both hosts are battle users, and amy's listener sees the accept and
        // then the start.
        val battling = amy.getBattleState().battleUsers.value.map { it.userID }
        login("bt_viewer")
        lives.joinLive("bt_bob_live", liveHandler("viewer joins bob"))
        // The viewer's 2 hearts to bob's live make bob's score 20, read through amy's store.
        GiftStore.create("bt_bob_live").sendGift("heart", 2, handler("gift to bob"))
        val score = amy.getBattleState().battleScore.value
        login("bt_bob")
        // Bob's exit ends the battle with ALL_MEMBER_EXIT and clears currentBattleInfo to an empty
        // battleID.
        amy.exitBattle(battleID, handler("bob exits"))

        assertEquals(mapOf("bt_bob" to 0, "bt_nobody" to 3), codes)
        assertEquals(listOf("bt_amy", "bt_bob"), battling)
        assertEquals(20, score["bt_bob"])
        assertEquals("", amy.getBattleState().currentBattleInfo.value.battleID)
        assertEquals(listOf("bt_bob accepts", "started by bt_amy", "ended ALL_MEMBER_EXIT"), events)
        assertEquals(listOf("bob starts: ok", "amy starts: ok", "accept unknown: -1001", "bob accepts: ok", "viewer joins bob: ok",
            "gift to bob: ok", "bob exits: ok"), results)
    }
}
