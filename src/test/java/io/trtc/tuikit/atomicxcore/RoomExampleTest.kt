/*
 * Walks through a room flow as a console script: rx_alice creates and joins a room, and rx_bob
 * joins after switching users. Alice, signed in again, lists participants, makes Bob an admin,
 * bans his messages and schedules a second room. Handlers only record labelled results, which are
 * printed at the end, and the assertions check roles, the ban list and the scheduled room.
 */
package io.trtc.tuikit.atomicxcore

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.room.CreateRoomOptions
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.api.room.RoomStore
import io.trtc.tuikit.atomicxcore.api.room.RoomType
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The README's room example: one user creates a room, another joins, on the in-memory room service. */
@RunWith(RobolectricTestRunner::class)
class RoomExampleTest {
    /**
     * Filled by the handlers and printed at the end; no assertion reads it.
     */
    private val results = mutableListOf<String>()

    private fun handler(what: String) = object : CompletionHandler {
        override fun onSuccess() { results += "$what: ok" }
        override fun onFailure(code: Int, desc: String) { results += "$what: failed $code $desc" }
    }

    /**
     * Records only the size of a successful list, e.g. "participants: 2".
     */
    private fun <T> listHandler(what: String) = object : ListResultCompletionHandler<T> {
        override fun onSuccess(result: List<T>) { results += "$what: ${result.size}" }
        override fun onFailure(code: Int, desc: String) { results += "$what: failed $code $desc" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Login and profile update are issued back to back without waiting, and one idle then runs
     * what they posted.
     */
    private fun login(userID: String, nickname: String) {
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "userSig", handler("login $userID"))
        LoginStore.shared.setSelfInfo(UserProfile(userID, nickname = nickname), handler("profile $userID"))
        idle()
    }

    @Test
    fun oneCreatesAnotherJoins() {
        login("rx_alice", "Alice")
        RoomStore.shared.createAndJoinRoom("weekly", RoomType.STANDARD, CreateRoomOptions("Weekly sync"), handler("alice creates"))
        // Created while rx_alice is signed in and read again after she signs back in.
        val participants = RoomParticipantStore.create("weekly")
        LoginStore.shared.logout(handler("logout rx_alice"))

        login("rx_bob", "Bob")
        RoomStore.shared.joinRoom("weekly", RoomType.STANDARD, callback = handler("bob joins"))
        println("bob's room: " + RoomStore.shared.state.currentRoom.value?.let { "${it.roomID} \"${it.roomName}\" owner ${it.roomOwner.userID}" })
        LoginStore.shared.logout(handler("logout rx_bob"))

        login("rx_alice", "Alice")
        participants.getParticipantList("", listHandler<RoomParticipant>("participants"))
        idle()
        println("participants: " + participants.state.participantList.value.map { "${it.userID} (${it.userName}) ${it.role}" })
        // No idle runs after this point, so the printed and asserted state below shows only what
        // these calls updated before returning.
        participants.setAdmin("rx_bob", handler("bob made admin"))
        println("admins: " + participants.state.adminList.value.map { it.userID })
        participants.disableUserMessage("rx_bob", true, handler("bob's messages banned"))
        println("message-banned: " + participants.state.messageDisabledUserList.value.map { it.userID })

        // rx_bob is the one attendee; end minus start is 3600.
        RoomStore.shared.scheduleRoom("monthly", ScheduleRoomOptions("Monthly review", 1_900_000_000, 1_900_003_600, listOf("rx_bob")),
            handler("alice schedules"))
        RoomStore.shared.getScheduledRoomList(callback = listHandler<RoomInfo>("scheduled rooms"))
        println("scheduled: " + RoomStore.shared.state.scheduledRoomList.value.map { "${it.roomID} \"${it.roomName}\" ${it.scheduleAttendees.map { u -> u.userID }}" })
        println("results: $results")

        // rx_alice is OWNER from creating the room, and rx_bob is ADMIN from setAdmin.
        assertEquals(listOf("rx_alice OWNER", "rx_bob ADMIN"), participants.state.participantList.value.map { "${it.userID} ${it.role}" })
        assertEquals(listOf("rx_bob"), participants.state.messageDisabledUserList.value.map { it.userID })
        assertEquals(listOf("monthly"), RoomStore.shared.state.scheduledRoomList.value.map { it.roomID })
    }
}
