/*
 * Plays one video call through two logins in the same process. Each CallStoreImpl made after a
 * login stays that user's device, so alice's store keeps receiving updates after the login has
 * switched to bob. The steps print each side's state and the handler outcomes, and the assertions
 * check only each side's record of the finished call and alice's final status.
 */
package io.trtc.tuikit.atomicxcore

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.call.CallDirection
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStatus
import io.trtc.tuikit.atomicxcore.api.call.CallStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.impl.call.CallStoreImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The README's call example: alice calls bob on the call engine stand-in, bob accepts and hangs up. */
@RunWith(RobolectricTestRunner::class)
class CallExampleTest {
    /**
     * Handlers append their outcome here; the list is printed, not asserted.
     */
    private val results = mutableListOf<String>()

    private fun handler(what: String) = object : CompletionHandler {
        override fun onSuccess() { results += "$what: ok" }
        override fun onFailure(code: Int, desc: String) { results += "$what: failed $code $desc" }
    }

    /**
     * Runs the main looper's posted tasks so callbacks and state changes land before the next
     * read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Logs out first so that each call switches to the named user, sets the nickname, then drains
     * the looper.
     */
    private fun login(userID: String, nickname: String) {
        LoginStore.shared.logout()
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "userSig", handler("login $userID"))
        LoginStore.shared.setSelfInfo(UserProfile(userID, nickname = nickname), handler("profile $userID"))
        idle()
    }

    /**
     * Builds one line from the store's observable state: own status, the first eight characters of
     * the call id, media type, direction, inviter and invitees, and each participant with its
     * status.
     */
    private fun show(who: String, store: CallStore): String {
        val state = store.observerState
        val call = state.activeCall.value
        return "$who: ${state.selfInfo.value.status}, call '${call.callId.take(8)}' ${call.mediaType} ${call.direction} " +
            "${call.inviterId} -> ${call.inviteeIds}, participants " +
            state.allParticipants.value.map { "${it.id} ${it.status}" }
    }

    @Test
    fun aliceCallsBobWhoAcceptsAndHangsUp() {
        CallStore.shared                                  // this device's store (here nobody is logged in yet)
        login("call_alice", "Alice")
        val alice = CallStoreImpl()                       // alice's device: a store made while she is logged in
        idle()
        alice.calls(listOf("call_bob"), CallMediaType.Video, null, handler("alice calls bob"))
        idle()
        println(show("alice", alice))

        login("call_bob", "Bob")
        val bob = CallStoreImpl()                         // bob's device, where alice's call is waiting
        idle()
        println(show("bob", bob))
        bob.accept(handler("bob accepts"))
        idle()
        println(show("alice", alice))
        println(show("bob", bob))
        // Bob's hangup ends the call for both sides; alice's status is back to None by the end.
        bob.hangup(handler("bob hangs up"))
        idle()
        println(show("alice", alice))
        println(show("bob", bob))

        // Each user's history is queried while that user is logged in.
        bob.queryRecentCalls("", 20, handler("bob's recent calls"))
        login("call_alice", "Alice")
        alice.queryRecentCalls("", 20, handler("alice's recent calls"))
        idle()
        println("bob's recent calls: " + bob.observerState.recentCalls.value.map { "${it.inviterId} -> ${it.inviteeIds} ${it.direction}" })
        println("alice's recent calls: " + alice.observerState.recentCalls.value.map { "${it.inviterId} -> ${it.inviteeIds} ${it.direction}" })
        println("results: $results")

        // The same call is listed once per side: incoming for bob, outgoing for alice.
        assertEquals(listOf(CallDirection.Incoming), bob.observerState.recentCalls.value.map { it.direction })
        assertEquals(listOf(CallDirection.Outgoing), alice.observerState.recentCalls.value.map { it.direction })
        assertEquals(CallParticipantStatus.None, alice.observerState.selfInfo.value.status)
    }
}
