/*
 * Converts between the room engine's data classes and the store library's public models. Every
 * function in the object is JvmStatic, so Java callers reach it without going through the
 * instance. The top-level extensions wrap convertUser and build a RoomInfo from a scheduled
 * conference. RoomIdKeySelector supplies the room-ID key for updating a list in place.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions

/** Engine types to the store library's and back. */
object RoomInfoMapper {
    /**
     * Fills only the room ID, name, schedule times and attendee list; every other field keeps the
     * engine's defaults.
     */
    @JvmStatic
    fun toConferenceInfo(roomID: String, options: ScheduleRoomOptions) = TUIConferenceListManager.ConferenceInfo().apply {
        basicRoomInfo.roomId = roomID
        basicRoomInfo.name = options.roomName
        scheduleStartTime = options.scheduledStartTime
        scheduleEndTime = options.scheduledEndTime
        scheduleAttendees = options.scheduleAttendees
    }

    /**
     * A null user ID, name or avatar becomes an empty string, so these three fields of the result
     * are never null.
     */
    @JvmStatic
    fun convertUser(user: TUIRoomDefine.UserInfo) = RoomUser(user.userId.orEmpty(), user.userName.orEmpty(), user.avatarUrl.orEmpty())

    /**
     * Only the owner's ID is known here, so roomOwner is built from that ID alone; the other
     * RoomInfo fields keep their defaults.
     */
    @JvmStatic
    fun toRoomInfo(info: TUIRoomDefine.RoomInfo) = RoomInfo(info.roomId, info.name, roomOwner = RoomUser(info.ownerId), createTime = info.createTime)

    @JvmStatic
    fun toDeviceStatus(on: Boolean) = if (on) DeviceStatus.ON else DeviceStatus.OFF

    /**
     * A null map gives an empty map, and each byte value is decoded with Kotlin's
     * String(ByteArray), which reads it as UTF-8.
     */
    @JvmStatic
    fun toCustomInfo(info: Map<String, ByteArray>?) = info.orEmpty().mapValues { String(it.value) }

    /**
     * The when is exhaustive over DeviceType, so adding a constant there fails to compile until it
     * is mapped here.
     */
    @JvmStatic
    fun toMediaType(device: DeviceType) = when (device) {
        DeviceType.MICROPHONE -> TUIRoomDefine.MediaDevice.MICROPHONE
        DeviceType.CAMERA -> TUIRoomDefine.MediaDevice.CAMERA
        DeviceType.SCREEN_SHARE -> TUIRoomDefine.MediaDevice.SCREEN_SHARING
    }

    /** The device a request is about: camera, screen share, or else the microphone (speaking). */
    @JvmStatic
    fun toDeviceRequestInfo(request: TUIRoomDefine.Request): DeviceRequestInfo {
        // Matches on the enum constant's name suffix, so the device depends on the engine's
        // naming: a renamed constant would quietly fall through to MICROPHONE.
        val action = request.requestAction.name
        val device = when {
            action.endsWith("CAMERA") -> DeviceType.CAMERA
            action.endsWith("SCREEN_SHARE") -> DeviceType.SCREEN_SHARE
            else -> DeviceType.MICROPHONE
        }
        // The requester's ID and name come straight from fromUser, without the null handling that
        // convertUser applies.
        return DeviceRequestInfo(device, request.fromUser.userId, request.fromUser.userName, request.timestamp)
    }

    @JvmStatic
    fun toParticipantRole(role: TUIRoomDefine.Role?) = when (role) {
        TUIRoomDefine.Role.ROOM_OWNER -> ParticipantRole.OWNER
        TUIRoomDefine.Role.MANAGER -> ParticipantRole.ADMIN
        else -> ParticipantRole.GENERAL_USER
    }

    /** A user called to the room, as a pending participant. */
    @JvmStatic
    fun toParticipant(user: TUIRoomDefine.UserInfo, status: TUIConferenceInvitationManager.InvitationStatus) = RoomParticipant(
        user.userId, user.userName, user.avatarUrl, user.nameCard, toParticipantRole(user.userRole),
        when (status) {
            // Every status other than TIMEOUT and REJECTED is shown as CALLING.
            TUIConferenceInvitationManager.InvitationStatus.TIMEOUT -> RoomParticipantStatus.CALL_TIMEOUT
            TUIConferenceInvitationManager.InvitationStatus.REJECTED -> RoomParticipantStatus.CALL_REJECTED
            else -> RoomParticipantStatus.CALLING
        },
    )
}

fun TUIRoomDefine.UserInfo.toAtomicRoomUser() = RoomInfoMapper.convertUser(this)

/**
 * Only a RUNNING conference maps to RUNNING; every other conference status is reported as
 * SCHEDULED. Attendees are wrapped by their IDs only.
 */
fun TUIConferenceListManager.ConferenceInfo.toAtomicRoomInfo() = RoomInfo(
    roomID = basicRoomInfo.roomId,
    roomName = basicRoomInfo.name,
    roomOwner = RoomUser(basicRoomInfo.ownerId),
    createTime = basicRoomInfo.createTime,
    status = if (status == TUIConferenceListManager.ConferenceStatus.RUNNING) RoomStatus.RUNNING else RoomStatus.SCHEDULED,
    scheduledStartTime = scheduleStartTime,
    scheduledEndTime = scheduleEndTime,
    scheduleAttendees = scheduleAttendees.map { RoomUser(it) },
)

/** A scheduled room's key in the room lists: its ID. */
object RoomIdKeySelector : (RoomInfo) -> String {
    override fun invoke(info: RoomInfo) = info.roomID
}
