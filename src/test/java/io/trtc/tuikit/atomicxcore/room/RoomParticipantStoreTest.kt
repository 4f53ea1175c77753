/*
 * Robolectric tests of RoomParticipantStore that act as several users in one room, switching the
 * acting user with login and checking participant state, listener events and each call's recorded
 * outcome. participants() registers a listener before the room is made, so joins by the owner and
 * every other user are captured; each callback adds a short line to the shared events list. Room
 * setup adds one "ok" to outcomes per user, so each expected list opens with those before the
 * test's own calls. Until a test logs in again, it acts as the last user to join.
 */
package io.trtc.tuikit.atomicxcore.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.api.room.RoomType
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RoomParticipantStore's jobs, as users on the in-memory room service do them. */
@RunWith(RobolectricTestRunner::class)
class RoomParticipantStoreTest : RoomTestBase() {
    /**
     * Listener callbacks in arrival order; tests filter it by prefix or read its last entry.
     */
    private val events = mutableListOf<String>()

    /** The room's participant store, created before [owner] creates the room and [others] join it. */
    private fun participants(roomID: String, owner: String, vararg others: String, type: RoomType = RoomType.STANDARD) =
        RoomParticipantStore.create(roomID).also {
            it.addRoomParticipantListener(object : RoomParticipantListener() {
                override fun onParticipantJoined(participant: RoomUser) { events += "joined ${participant.userID}" }
                override fun onAdminSet(userInfo: RoomUser) { events += "admin ${userInfo.userID}" }
                override fun onOwnerChanged(newOwner: RoomUser, oldOwner: RoomUser) { events += "owner ${newOwner.userID}" }
                override fun onAllMessagesDisabled(disable: Boolean, operator: RoomUser) { events += "all muted $disable" }
                override fun onDeviceInvitationAccepted(invitation: DeviceRequestInfo, operator: RoomUser) { events += "accepted ${invitation.device}" }
                override fun onDeviceRequestReceived(request: DeviceRequestInfo) { events += "request ${request.device} of ${request.senderUserID}" }
                override fun onParticipantDeviceClosed(device: DeviceType, operator: RoomUser) { events += "closed $device" }
            })
            // The room is made after the listener is registered, so every join is logged;
            // ownMicrophoneAndTheAdminsDevices shows the last listed user is still the acting user
            // afterwards.
            room(roomID, owner, *others, type = type)
        }

    /**
     * One "userID ROLE" string per participant, in list order.
     */
    private fun RoomParticipantStore.roles() = state.participantList.value.map { "${it.userID} ${it.role}" }

    @Test
    fun participantListWithItsCursor() {
        val store = RoomParticipantStore.create("p_list")
        login("p_ann")
        // Querying before the room exists records "failed -2101", the first outcome.
        store.getParticipantList("", list(mutableListOf()))
        val p = participants("p_list", "p_ann", "p_ben")
        val page = mutableListOf<RoomParticipant>()
        p.getParticipantList("", list(page))
        idle()
        assertEquals(listOf("p_ann Ann", "p_ben Ben"), page.map { "${it.userID} ${it.userName}" })
        assertEquals(listOf("p_ann OWNER", "p_ben GENERAL_USER"), p.roles())
        // The cursor is empty once both users come back in one page.
        assertEquals("", p.state.participantListCursor.value)
        assertEquals(listOf("failed -2101", "ok", "ok", "ok"), outcomes)
        assertEquals(listOf("joined p_ann", "joined p_ben"), events)
    }

    @Test
    fun scheduledAndCalledUsersArePending() {
        login("p_uma")
        // p_vic later joins and so leaves the pending list, while p_wes stays SCHEDULED.
        store.scheduleRoom("p_pend", ScheduleRoomOptions("Pending", 100, 200, listOf("p_vic", "p_wes")), done())
        val p = participants("p_pend", "p_uma", "p_vic")
        login("p_uma")
        p.getParticipantList("", list(mutableListOf()))
        idle()
        store.callUserToRoom("p_pend", listOf("p_xia"), 30)
        assertEquals(listOf("p_wes SCHEDULED", "p_xia CALLING"), p.state.pendingParticipantList.value.map { "${it.userID} ${it.status}" })
        login("p_xia")
        store.joinRoom("p_pend", RoomType.STANDARD, callback = done())
        idle()
        // Once p_xia joins, the call entry is removed and only the scheduled p_wes remains.
        assertEquals(listOf("p_wes"), p.state.pendingParticipantList.value.map { it.userID })
    }

    @Test
    fun webinarAudiencePromotedAndDemoted() {
        // In a webinar room the other users join as audience, not participants.
        val p = participants("p_web", "p_cat", "p_dan", "p_eve", type = RoomType.WEBINAR)
        login("p_cat")
        p.getAudienceList("", list(mutableListOf()))
        assertEquals(listOf("p_dan", "p_eve"), p.state.audienceList.value.map { it.userID })
        p.promoteAudienceToParticipant("p_dan", done())
        p.promoteAudienceToParticipant("p_eve", done())
        // Promoting both and demoting p_eve leaves her alone in the audience and p_dan as a
        // general participant.
        p.demoteParticipantToAudience("p_eve", done())
        assertEquals(listOf("p_eve"), p.state.audienceList.value.map { it.userID })
        assertEquals(listOf("p_cat OWNER", "p_dan GENERAL_USER"), p.roles())
        // Transferring ownership to p_dan records -2108.
        p.transferOwner("p_dan", done())
        assertEquals(listOf("ok", "ok", "ok", "ok", "ok", "ok", "ok", "failed -2108"), outcomes)
    }

    @Test
    fun adminsAndOwner() {
        val p = participants("p_adm", "p_fay", "p_gus", "p_hal")
        // Made while still acting as p_hal, the last user to join, so this records -2301 and no
        // admin event.
        p.setAdmin("p_fay", done())
        login("p_fay")
        p.setAdmin("p_gus", done())
        p.setAdmin("p_hal", done())
        p.revokeAdmin("p_hal", done())
        assertEquals(listOf("p_gus"), p.state.adminList.value.map { it.userID })
        p.transferOwner("p_gus", done())
        // Transferring to p_gus makes p_fay a general user; the revoke and the transfer fire no
        // admin event for p_hal's removal.
        assertEquals(listOf("p_fay GENERAL_USER", "p_gus OWNER", "p_hal GENERAL_USER"), p.roles())
        assertEquals(listOf("ok", "ok", "ok", "failed -2301", "ok", "ok", "ok", "ok"), outcomes)
        assertEquals(listOf("admin p_gus", "admin p_hal", "owner p_gus"), events.filter { !it.startsWith("joined") })
    }

    @Test
    fun messageBans() {
        val p = participants("p_ban", "p_ivy", "p_jon", "p_kim")
        login("p_ivy")
        p.disableUserMessage("p_jon", true, done())
        p.disableUserMessage("p_kim", true, done())
        // p_kim's ban is lifted, so only p_jon is listed, and the per-user flags read false, true,
        // false in join order.
        p.disableUserMessage("p_kim", false, done())
        p.disableAllMessages(true, done())
        assertEquals(listOf("p_jon"), p.state.messageDisabledUserList.value.map { it.userID })
        assertEquals(listOf(false, true, false), p.state.participantList.value.map { it.isMessageDisabled })
        login("p_jon")
        // p_jon is not an admin, so banning records -2301.
        p.disableUserMessage("p_kim", true, done())
        assertEquals(listOf("ok", "ok", "ok", "ok", "ok", "ok", "ok", "failed -2301"), outcomes)
        assertEquals("all muted true", events.last())
    }

    @Test
    fun searchKickNameCardAndMetadata() {
        val p = participants("p_kick", "p_lea", "p_max", "p_ned")
        login("p_lea")
        val found = mutableListOf<RoomUser>()
        // "ma" matches only p_max.
        p.searchUsers("ma", list(found))
        p.kickUser("p_ned", done())
        // The second kick of a user already removed records -2200.
        p.kickUser("p_ned", done())
        p.updateParticipantNameCard("p_max", "Maxi", done())
        p.updateParticipantMetaData("p_max", hashMapOf("team" to "blue"), done())
        assertEquals(listOf("p_max"), found.map { it.userID })
        // p_lea has an empty name card, hence the double space in her expected string.
        assertEquals(listOf("p_lea  {}", "p_max Maxi {team=blue}"), p.state.participantList.value.map { "${it.userID} ${it.nameCard} ${it.metaData}" })
        assertEquals(listOf("ok", "ok", "ok", "ok", "ok", "failed -2200", "ok", "ok"), outcomes)
    }

    @Test
    fun deviceInvitationAcceptedAndDeclined() {
        val p = participants("p_inv", "p_oli", "p_pam")
        login("p_oli")
        p.inviteToOpenDevice("p_pam", DeviceType.MICROPHONE, 30, done())
        p.inviteToOpenDevice("p_pam", DeviceType.CAMERA, 30, done())
        login("p_pam")
        p.acceptOpenDeviceInvitation("p_oli", DeviceType.MICROPHONE, done())
        // After declining the camera invitation, accepting it records -1 and the camera stays OFF.
        p.declineOpenDeviceInvitation("p_oli", DeviceType.CAMERA, done())
        p.acceptOpenDeviceInvitation("p_oli", DeviceType.CAMERA, done())
        assertEquals(listOf(DeviceStatus.OFF, DeviceStatus.ON), p.state.participantList.value.map { it.microphoneStatus })
        assertEquals(listOf(DeviceStatus.OFF, DeviceStatus.OFF), p.state.participantList.value.map { it.cameraStatus })
        assertEquals(listOf("ok", "ok", "ok", "ok", "ok", "failed -1", "failed -1"), outcomes)
        assertEquals(listOf("accepted MICROPHONE"), events.filter { it.startsWith("accepted") })
    }

    @Test
    fun deviceRequestApprovedRejectedAndCancelled() {
        val p = participants("p_req", "p_quin", "p_rex")
        p.requestToOpenDevice(DeviceType.CAMERA, 30, done())
        login("p_quin")
        p.approveOpenDeviceRequest(DeviceType.CAMERA, "p_rex", done())
        // Rejecting a request that is already approved records -1, and p_rex's camera stays ON.
        p.rejectOpenDeviceRequest(DeviceType.CAMERA, "p_rex", done())
        login("p_rex")
        p.requestToOpenDevice(DeviceType.MICROPHONE, 30, done())
        p.cancelOpenDeviceRequest(DeviceType.MICROPHONE, done())
        p.cancelOpenDeviceRequest(DeviceType.MICROPHONE, done())
        assertEquals(listOf("p_quin OFF", "p_rex ON"), p.state.participantList.value.map { "${it.userID} ${it.cameraStatus}" })
        assertEquals(listOf("ok", "ok", "ok", "ok", "failed -1", "ok", "failed -1", "failed -1"), outcomes)
        assertEquals(listOf("request CAMERA of p_rex", "request MICROPHONE of p_rex"), events.filter { it.startsWith("request") })
    }

    @Test
    fun ownMicrophoneAndTheAdminsDevices() {
        val p = participants("p_mic", "p_sam", "p_tom")
        p.unmuteMicrophone(done())
        assertEquals(DeviceStatus.ON, p.state.localParticipant.value?.microphoneStatus)
        // Muting takes no callback, so it adds no outcome.
        p.muteMicrophone()
        assertEquals("p_tom OFF", p.state.localParticipant.value?.let { "${it.userID} ${it.microphoneStatus}" })
        login("p_sam")
        p.disableAllDevices(DeviceType.MICROPHONE, true, done())
        p.closeParticipantDevice("p_tom", DeviceType.CAMERA, done())
        login("p_tom")
        // After the owner disables all microphones, p_tom's unmute records -2381.
        p.unmuteMicrophone(done())
        assertEquals(listOf("ok", "ok", "ok", "ok", "ok", "failed -2381"), outcomes)
        assertEquals("closed CAMERA", events.last())
    }
}
