/*
 * Exercises the call store as several users in one process. user() switches the login and returns
 * that user's own CallStoreImpl, kept in a map so later switches reach the same object, and each
 * test passes a call between those stores by logging users in and out. The tests cover refused
 * calls, reject, listener events, group invite and join, recent-call history, volume, quality and
 * duration fed from the engine's listeners, a saved experimental setting, and the views that draw
 * participants. Handler outcomes collect in results and are compared as whole lists.
 */
package io.trtc.tuikit.atomicxcore

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.call.CallDirection
import io.trtc.tuikit.atomicxcore.api.call.CallEndReason
import io.trtc.tuikit.atomicxcore.api.call.CallListener
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallParams
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStatus
import io.trtc.tuikit.atomicxcore.api.call.CallStore
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.impl.call.CallStoreImpl
import io.trtc.tuikit.atomicxcore.impl.view.call.CallParticipantView
import io.trtc.tuikit.atomicxcore.impl.view.call.float_.CallFloatView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The call jobs, each as a user of the store would try it, on the call engine and IM stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CallStoreTest {
    private val results = mutableListOf<String>()
    /**
     * Keyed by user name; a store is made once, while its user is logged in, and returned again on
     * later switches.
     */
    private val stores = mutableMapOf<String, CallStore>()
    private val ok = handler("ok")

    private fun handler(what: String) = object : CompletionHandler {
        override fun onSuccess() { results += "$what: ok" }
        // Failures record only the code, so expected entries read like "again: failed -1003".
        override fun onFailure(code: Int, desc: String) { results += "$what: failed $code" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Logs the user in and gives the store of the user's device: one made while the user is logged in. */
    private fun user(name: String): CallStore {
        LoginStore.shared.logout()
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, name, "userSig")
        // The nickname is the part after the last underscore, uppercased: t8_bob becomes BOB,
        // which the view test reads back.
        LoginStore.shared.setSelfInfo(UserProfile(name, nickname = name.substringAfterLast('_').uppercase()))
        val store = stores.getOrPut(name) { CallStoreImpl() }
        // The looper is drained before returning, so a test can read the new user's state, such as
        // bob's Waiting status, straight away.
        idle()
        return store
    }

    private fun status(store: CallStore) = store.observerState.selfInfo.value.status
    private fun participants(store: CallStore) =
        store.observerState.allParticipants.value.associate { it.id to it.status }

    /** The shared store, made while nobody is logged in, follows whoever logs in. */
    @Before
    fun sharedStore() {
        LoginStore.shared.logout()
        CallStore.shared
    }

    @Test
    fun callingNobodyOrCallingTwiceIsRefused() {
        val alice = user("t1_alice")
        // An empty invitee list fails with -1002 and leaves no active call: the status stays None
        // and the call id stays empty.
        alice.calls(emptyList(), CallMediaType.Audio, null, handler("nobody"))
        assertEquals(CallParticipantStatus.None, status(alice))
        assertEquals("", alice.observerState.activeCall.value.callId)
        alice.calls(listOf("t1_bob"), CallMediaType.Audio, null, ok)
        // A second call while one is active fails with -1003; the assertion needs no idle, as
        // these handlers have already run.
        alice.calls(listOf("t1_carol"), CallMediaType.Audio, null, handler("again"))
        assertEquals(listOf("nobody: failed -1002", "ok: ok", "again: failed -1003"), results)
        alice.hangup(ok)
        assertEquals(CallParticipantStatus.None, status(alice))
    }

    @Test
    fun rejectEndsTheCallOnBothSides() {
        val alice = user("t2_alice")
        val ended = mutableListOf<String>()
        // The listener sits on alice's store, which still hears the end of the call after the
        // login has switched to bob.
        alice.addListener(object : CallListener() {
            override fun onCallEnded(callId: String, mediaType: CallMediaType, reason: CallEndReason, userId: String) {
                ended += "$reason $userId"
            }
        })
        alice.calls(listOf("t2_bob"), CallMediaType.Audio, null, ok)
        val bob = user("t2_bob")
        assertEquals(CallParticipantStatus.Waiting, status(bob))
        // Bob's reject ends the call for both: alice hears reason Reject with bob's id, and both
        // statuses return to None.
        bob.reject(ok)
        assertEquals(listOf("Reject t2_bob"), ended)
        assertEquals(CallParticipantStatus.None, status(alice))
        assertEquals(CallParticipantStatus.None, status(bob))
    }

    @Test
    fun listenerHearsTheCallReceivedStartedAndEnded() {
        // Alice's store is made first; bob's listener is added before any call exists, so it hears
        // the whole call.
        user("t3_alice")
        val bob = user("t3_bob")
        val events = mutableListOf<String>()
        bob.addListener(object : CallListener() {
            override fun onCallReceived(callId: String, mediaType: CallMediaType, userData: String) { events += "received $mediaType $userData" }
            override fun onCallStarted(callId: String, mediaType: CallMediaType) { events += "started" }
            override fun onCallEnded(callId: String, mediaType: CallMediaType, reason: CallEndReason, userId: String) { events += "ended $reason $userId" }
        })
        val alice = user("t3_alice")
        // userData from CallParams reaches the callee's onCallReceived, as the "hi" in the
        // expected list shows.
        alice.calls(listOf("t3_bob"), CallMediaType.Video, CallParams(userData = "hi"), ok)
        user("t3_bob")
        bob.accept(ok)
        // Each action runs with its own user logged in: alice calls, bob accepts, alice hangs up,
        // and bob hears the end with alice's id.
        user("t3_alice")
        alice.hangup(ok)
        assertEquals(listOf("received Video hi", "started", "ended Hangup t3_alice"), events)
    }

    @Test
    fun groupCallInvitesAndJoinsMorePeople() {
        val alice = user("t4_alice")
        // Carol never answers, so she stays Waiting to the end.
        alice.calls(listOf("t4_bob", "t4_carol"), CallMediaType.Audio, CallParams(chatGroupId = "g1"), ok)
        val bob = user("t4_bob")
        bob.accept(ok)
        // A participant who has accepted can invite others: dave joins the invitee set and shows
        // as Waiting.
        bob.invite(listOf("t4_dave"), null, ok)
        val callId = bob.observerState.activeCall.value.callId
        val erin = user("t4_erin")
        // Erin was never invited and joins by the call id alone; she counts as a participant but
        // is not added to inviteeIds.
        erin.join(callId, ok)
        assertEquals(
            mapOf("t4_alice" to CallParticipantStatus.Accept, "t4_bob" to CallParticipantStatus.Accept,
                "t4_carol" to CallParticipantStatus.Waiting, "t4_dave" to CallParticipantStatus.Waiting,
                "t4_erin" to CallParticipantStatus.Accept),
            participants(alice))
        // Erin's store sees the same participant map as alice's.
        assertEquals(participants(alice), participants(erin))
        assertEquals(setOf("t4_bob", "t4_carol", "t4_dave"), alice.observerState.activeCall.value.inviteeIds)
        erin.hangup(ok)
        // Erin's hangup removes her from the participants instead of giving her a new status.
        assertEquals(setOf("t4_alice", "t4_bob", "t4_carol", "t4_dave"), participants(alice).keys)
        user("t4_alice").hangup(ok)
        assertEquals(CallParticipantStatus.None, status(alice))
        // Alice leaving ends the call only for her; bob, who accepted, stays in it.
        assertEquals(CallParticipantStatus.Accept, status(bob))
    }

    @Test
    fun recentCallsAreListedAndDeleted() {
        val alice = user("t5_alice")
        alice.calls(listOf("t5_bob"), CallMediaType.Audio, null, ok)
        alice.hangup(ok)
        alice.calls(listOf("t5_carol"), CallMediaType.Video, null, ok)
        alice.hangup(ok)
        alice.queryRecentCalls("", 10, ok)
        val calls = alice.observerState.recentCalls.value.toList()
        // History comes newest first: the carol call precedes the bob call.
        assertEquals(listOf(setOf("t5_carol"), setOf("t5_bob")), calls.map { it.inviteeIds })
        assertEquals(CallDirection.Outgoing, calls[0].direction)
        // Deleting changes the observed list at once, and a fresh query confirms the entry is gone
        // from the stored history too.
        alice.deleteRecentCalls(listOf(calls[0].callId), ok)
        assertEquals(listOf(calls[1]), alice.observerState.recentCalls.value.toList())
        alice.queryRecentCalls("", 10, ok)
        assertEquals(listOf(calls[1].callId), alice.observerState.recentCalls.value.map { it.callId })
    }

    @Test
    fun volumesNetworkQualityAndDurationFollowTheCall() {
        val alice = user("t6_alice")
        alice.calls(listOf("t6_bob"), CallMediaType.Audio, null, ok)
        user("t6_bob").accept(ok)
        // Every listener registered on the shared engine is fed one volume report and one quality
        // report, as the engine would send them during the call.
        TRTCCloud.sharedInstance(null).listeners.forEach {           // what TRTC reports during the call
            it.onUserVoiceVolume(arrayListOf(TRTCCloudDef.TRTCVolumeInfo().apply { userId = "t6_bob"; volume = 60 }), 60)
            it.onNetworkQuality(TRTCCloudDef.TRTCQuality().apply { quality = 2 },
                arrayListOf(TRTCCloudDef.TRTCQuality().apply { userId = "t6_alice"; quality = 4 }))
        }
        assertEquals(60, alice.observerState.speakerVolumes.value["t6_bob"])
        // The local quality of 2 shows up under t6_bob as GOOD, and the remote entry for t6_alice
        // with 4 shows up as BAD.
        assertEquals(NetworkQuality.BAD, alice.observerState.networkQualities.value["t6_alice"])
        assertEquals(NetworkQuality.GOOD, alice.observerState.networkQualities.value["t6_bob"])
        // Duration is counted by a handler on its own looper, so advancing that looper's clock by
        // three seconds gives a duration of 3; tickHandler is nullable and is expected to be set
        // while the call runs.
        shadowOf((alice as CallStoreImpl).tickHandler!!.looper).idleFor(Duration.ofSeconds(3))
        assertEquals(3L, alice.observerState.activeCall.value.duration)
        user("t6_bob").hangup(ok)
        // Hanging up resets the duration to 0.
        assertEquals(0L, alice.observerState.activeCall.value.duration)
    }

    @Test
    fun cellularFallbackChoiceIsSaved() {
        val alice = user("t7_alice")
        // The experimental API takes a JSON command naming the api and its params; enabling
        // cellular fallback is written to the call_store_prefs preferences.
        alice.callExperimentalAPI("""{"api":"enableCellularFallback","params":{"enable":true}}""")
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("call_store_prefs", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("callEnableSmartCellularSwitchModeKey", false))
    }

    @Test
    fun callViewsShowTheParticipants() {
        user("t8_bob")
        user("t8_alice")
        // The shared store follows the login, so this is alice's call; bob's store was made
        // beforehand, so he receives it.
        CallStore.shared.calls(listOf("t8_bob"), CallMediaType.Video, null, ok)
        user("t8_bob").accept(ok)
        user("t8_alice")
        // Alice is logged in again before the view is built, so the view shows the call from her
        // side.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val floatView = CallFloatView(activity)
        activity.setContentView(floatView)
        idle()
        val tiles = mutableListOf<CallParticipantView>()
        // Walks the view tree depth first, so tiles come out in view order.
        fun collect(view: View) {
            if (view is CallParticipantView) tiles += view
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(floatView)
        assertEquals(listOf("t8_bob", "t8_alice"), tiles.map { it.getParticipantId() })   // remote big, self small
        val names = mutableListOf<String>()
        fun texts(view: View) {
            if (view is TextView) names += view.text.toString()
            if (view is ViewGroup) (0 until view.childCount).forEach { texts(view.getChildAt(it)) }
        }
        tiles.forEach { texts(it) }
        // The names are the uppercased nicknames set by user().
        assertEquals(listOf("BOB", "ALICE"), names)
        CallStore.shared.hangup(ok)
    }
}
