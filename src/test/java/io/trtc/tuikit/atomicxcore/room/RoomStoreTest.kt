/*
 * Drives RoomStore through whole room jobs, switching the logged-in user between calls with the
 * base class's login and room helpers. Each completion handler appends "ok" or "failed <code>" to
 * the shared outcomes list, so each test ends by comparing that list, in call order, with what the
 * in-memory room service should answer. Listener callbacks are gathered into local lists and
 * checked the same way. The assertions read results right after each call, so they rely on the
 * handlers having run by the time the store call returns.
 */
package io.trtc.tuikit.atomicxcore.room

import io.trtc.tuikit.atomicxcore.api.room.CallRejectionReason
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.CreateRoomOptions
import io.trtc.tuikit.atomicxcore.api.room.GetRoomInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RecordingStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomCall
import io.trtc.tuikit.atomicxcore.api.room.RoomCallResult
import io.trtc.tuikit.atomicxcore.api.room.RoomCallStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListener
import io.trtc.tuikit.atomicxcore.api.room.RoomType
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions
import io.trtc.tuikit.atomicxcore.api.room.StartRecordingOptions
import io.trtc.tuikit.atomicxcore.api.room.UpdateRoomOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RoomStore's jobs, as users on the in-memory room service do them. */
@RunWith(RobolectricTestRunner::class)
class RoomStoreTest : RoomTestBase() {
    /**
     * Returns the room's info if the success handler ran before the call returned, and null
     * otherwise. A failure also appends "failed <code>" to outcomes, which is why the end-room
     * test checks outcomes before looking up the ended room.
     */
    private fun roomInfo(roomID: String): RoomInfo? {
        var info: RoomInfo? = null
        store.getRoomInfo(roomID, object : GetRoomInfoCompletionHandler {
            override fun onSuccess(roomInfo: RoomInfo) { info = roomInfo }
            override fun onFailure(code: Int, desc: String) { outcomes += "failed $code" }
        })
        return info
    }

    @Test
    fun createJoinAndLeave() {
        // Ann creates the room and Ben joins, giving the first two "ok" entries; Ben stays logged
        // in, so the current room read next is his.
        room("s_join", "s_ann", "s_ben")
        assertEquals("s_join", store.state.currentRoom.value?.roomID)
        // Joining an unknown ID fails with -2100 and leaves Ben in s_join, so the following leave
        // acts on that room.
        store.joinRoom("s_unknown", RoomType.STANDARD, callback = done())
        store.leaveRoom(done())
        assertEquals(listOf("ok", "ok", "failed -2100", "ok"), outcomes)
        // Ben's leave takes the count from 2 back to 1, with Ann alone.
        assertEquals(1, roomInfo("s_join")?.participantCount)
    }

    @Test
    fun createTakenRoomFails() {
        room("s_taken", "s_amy")
        login("s_bob")
        // Amy's create gives "ok"; Bob creating under the same ID then fails with -2106 instead of
        // joining.
        store.createAndJoinRoom("s_taken", RoomType.STANDARD, CreateRoomOptions("mine"), done())
        assertEquals(listOf("ok", "failed -2106"), outcomes)
    }

    @Test
    fun endRoomTellsTheListeners() {
        val ended = mutableListOf<String>()
        val listener = object : RoomListener() {
            override fun onRoomEnded(roomInfo: RoomInfo) { ended += roomInfo.roomID }
        }
        // Registered before any login, the listener still hears the end after several user
        // switches.
        store.addRoomListener(listener)
        room("s_end", "s_abe", "s_bea")
        // Bea, who only joined, is logged in last, and her end request fails with -2300; the owner
        // Abe then ends the room.
        store.endRoom(done())
        login("s_abe")
        store.endRoom(done())
        store.removeRoomListener(listener)
        assertEquals(listOf("ok", "ok", "failed -2300", "ok"), outcomes)
        // Only the successful end reaches the listener, and only once.
        assertEquals(listOf("s_end"), ended)
        // An ended room can no longer be looked up.
        assertEquals(null, roomInfo("s_end"))
    }

    @Test
    fun scheduleUpdateListAndCancel() {
        val added = mutableListOf<String>()
        val cancelled = mutableListOf<String>()
        store.addRoomListener(object : RoomListener() {
            override fun onAddedToScheduledRoom(roomInfo: RoomInfo) { added += roomInfo.roomID }
            override fun onScheduledRoomCancelled(roomInfo: RoomInfo, operator: RoomUser) { cancelled += roomInfo.roomID }
        })
        login("s_cat")
        // Cat schedules both rooms; the listener hears onAddedToScheduledRoom for each, in
        // scheduling order, although Dan is the listed attendee.
        store.scheduleRoom("s_plan", ScheduleRoomOptions("Plan", 100, 200, listOf("s_dan")), done())
        store.scheduleRoom("s_gone", ScheduleRoomOptions("Gone", 100, 200), done())
        // Only ROOM_NAME is flagged, so the new start time 150 is ignored and the room keeps 100,
        // as the list check below shows.
        store.updateScheduledRoom("s_plan", ScheduleRoomOptions("Plan B", 150), listOf(ScheduleRoomOptions.ModifyFlag.ROOM_NAME), done())
        store.cancelScheduledRoom("s_gone", done())
        // Only its "ok" matters here; the rooms it returns go into a throwaway list.
        store.getScheduledRoomList(callback = list(mutableListOf()))
        // Creating a room under the scheduled ID turns that entry's status to RUNNING.
        store.createAndJoinRoom("s_plan", RoomType.STANDARD, CreateRoomOptions("Plan B"), done())
        // s_gone was cancelled, so only s_plan is left, with the updated name and the original
        // start.
        assertEquals(listOf("Plan B 100 RUNNING"), store.state.scheduledRoomList.value.map { "${it.roomName} ${it.scheduledStartTime} ${it.status}" })
        login("s_dan")
        // Dan, an attendee and not the scheduler, cannot cancel and gets -2300.
        store.cancelScheduledRoom("s_plan", done())
        assertEquals(listOf("ok", "ok", "ok", "ok", "ok", "ok", "failed -2300"), outcomes)
        assertEquals(listOf("s_plan", "s_gone"), added)
        // Only the cancel that succeeded is reported.
        assertEquals(listOf("s_gone"), cancelled)
    }

    @Test
    fun scheduledAttendees() {
        login("s_eve")
        store.scheduleRoom("s_team", ScheduleRoomOptions("Team", 100, 200, listOf("s_fay")), done())
        store.addScheduledAttendees("s_team", listOf("s_gus", "s_hal"), done())
        // Removing Fay after adding Gus and Hal leaves just those two, in the order they were
        // added.
        store.removeScheduledAttendees("s_team", listOf("s_fay"), done())
        val attendees = mutableListOf<RoomUser>()
        store.getScheduledAttendees("s_team", callback = list(attendees))
        assertEquals(listOf("s_gus", "s_hal"), attendees.map { it.userID })
        // An unknown room fails with -2100 and adds nothing to attendees, so the list checked
        // above stays as it was.
        store.getScheduledAttendees("s_none", callback = list(attendees))
        assertEquals(listOf("ok", "ok", "ok", "ok", "failed -2100"), outcomes)
    }

    @Test
    fun callAcceptAndReject() {
        val calls = mutableListOf<String>()
        store.addRoomListener(object : RoomListener() {
            override fun onCallReceived(roomInfo: RoomInfo, call: RoomCall, extensionInfo: String) { calls += "to ${call.callee.userID}" }
            override fun onCallAccepted(roomInfo: RoomInfo, call: RoomCall) { calls += "accepted by ${call.callee.userID}" }
            override fun onCallRejected(roomInfo: RoomInfo, call: RoomCall, reason: CallRejectionReason) { calls += "$reason by ${call.callee.userID}" }
        })
        room("s_call", "s_ivy")
        var results: Map<String, RoomCallResult> = emptyMap()
        // Calls three users with a timeout of 30 and no extension info; this handler keeps the
        // per-user result map instead of appending "ok".
        store.callUserToRoom("s_call", listOf("s_jon", "s_kim", "s_ivy"), 30, null, object : CallUserToRoomCompletionHandler {
            override fun onSuccess(result: Map<String, RoomCallResult>) { results = result }
            override fun onFailure(code: Int, desc: String) { outcomes += "failed $code" }
        })
        // Ivy, the owner already inside, gets ALREADY_IN_ROOM and no call event; only Jon and Kim
        // are called.
        assertEquals(mapOf("s_jon" to RoomCallResult.SUCCESS, "s_kim" to RoomCallResult.SUCCESS, "s_ivy" to RoomCallResult.ALREADY_IN_ROOM), results)
        login("s_jon")
        store.acceptCall("s_call", done())
        login("s_kim")
        store.rejectCall("s_call", CallRejectionReason.IN_OTHER_ROOM, done())
        // Kim has already rejected, so accepting afterwards fails with -1.
        store.acceptCall("s_call", done())
        val pending = mutableListOf<RoomCall>()
        store.getPendingCalls("s_call", callback = list(pending))
        // Jon's accepted call is gone from the pending list, while Kim's rejected one stays with
        // status REJECTED.
        assertEquals(listOf("s_kim ${RoomCallStatus.REJECTED}"), pending.map { "${it.callee.userID} ${it.status}" })
        assertEquals(listOf("ok", "ok", "ok", "failed -1", "ok"), outcomes)
        // The rejection reason arrives exactly as the callee gave it.
        assertEquals(listOf("to s_jon", "to s_kim", "accepted by s_jon", "IN_OTHER_ROOM by s_kim"), calls)
    }

    @Test
    fun roomInfoAndItsUpdate() {
        room("s_info", "s_lea", "s_max")
        // Max, a plain participant, is logged in last, so his rename fails with -2301; Lea as
        // owner then succeeds.
        store.updateRoomInfo("s_info", UpdateRoomOptions("Renamed"), listOf(UpdateRoomOptions.ModifyFlag.ROOM_NAME), done())
        login("s_lea")
        store.updateRoomInfo("s_info", UpdateRoomOptions("Renamed"), listOf(UpdateRoomOptions.ModifyFlag.ROOM_NAME), done())
        // The rename leaves membership alone: there are still two participants.
        assertEquals("Renamed 2", roomInfo("s_info")?.let { "${it.roomName} ${it.participantCount}" })
        assertEquals(listOf("ok", "ok", "failed -2301", "ok"), outcomes)
    }

    @Test
    fun renamingARoomKeepsItsPassword() {
        login("s_pam")
        // Pam creates the room with password 1234, then renames it flagging only ROOM_NAME.
        store.createAndJoinRoom("s_pw", RoomType.STANDARD, CreateRoomOptions("s_pw", "1234"), done())
        store.updateRoomInfo("s_pw", UpdateRoomOptions("Renamed"), listOf(UpdateRoomOptions.ModifyFlag.ROOM_NAME), done())
        login("s_rob")
        // The password survives the rename: a wrong one fails with -2107, and the right one lets
        // Rob in.
        store.joinRoom("s_pw", RoomType.STANDARD, "4321", done())
        store.joinRoom("s_pw", RoomType.STANDARD, "1234", done())
        assertEquals("Renamed", roomInfo("s_pw")?.roomName)
        assertEquals(listOf("ok", "ok", "failed -2107", "ok"), outcomes)
    }

    @Test
    fun recording() {
        room("s_rec", "s_ned")
        store.startRecording(StartRecordingOptions(), done())
        // Starting shows at once in the current room's recordingInfo.
        assertEquals(RecordingStatus.RECORDING, store.state.currentRoom.value?.recordingInfo?.status)
        // A second start while recording fails with -3.
        store.startRecording(StartRecordingOptions(), done())
        store.stopRecording(done())
        // Stopping returns the status to NONE.
        assertEquals(RecordingStatus.NONE, store.state.currentRoom.value?.recordingInfo?.status)
        assertEquals(listOf("ok", "ok", "failed -3", "ok"), outcomes)
    }
}
