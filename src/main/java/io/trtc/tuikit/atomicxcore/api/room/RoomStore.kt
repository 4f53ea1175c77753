/*
 * The public room API, declared as an abstract class whose instance comes from the companion's
 * shared property, RoomStoreImpl.instance. Every operation reports through an optional handler
 * that defaults to null, so a caller may omit it. The list lookups (scheduled rooms, attendees and
 * pending calls) take an optional cursor that defaults to null and answer through a
 * ListResultCompletionHandler.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreImpl

/**
 * RoomStore - the conference room the user is in, the rooms he has scheduled or is invited to, and calls to
 * rooms. Results come back through the handlers and [state]; room events through [RoomListener].
 *
 * ```kotlin
 * RoomStore.shared.createAndJoinRoom("weekly", RoomType.STANDARD, CreateRoomOptions("Weekly"), handler)
 * RoomStore.shared.state.currentRoom.value
 * ```
 */
abstract class RoomStore {
    abstract val state: RoomState

    /**
     * The password is optional and defaults to null.
     */
    abstract fun joinRoom(roomID: String, roomType: RoomType, password: String? = null, callback: CompletionHandler? = null)

    abstract fun leaveRoom(callback: CompletionHandler? = null)

    abstract fun endRoom(callback: CompletionHandler? = null)

    /**
     * Creates the room under the caller-given roomID and joins it in a single call, taking the
     * name and password from options.
     */
    abstract fun createAndJoinRoom(roomID: String, roomType: RoomType, options: CreateRoomOptions, callback: CompletionHandler? = null)

    /** Clears the local state; makes no engine call. */
    abstract fun reset()

    abstract fun scheduleRoom(roomID: String, options: ScheduleRoomOptions, callback: CompletionHandler? = null)

    /**
     * modifyFlagList names which fields of options to apply, as UpdateRoomOptions' flags do for
     * updateRoomInfo.
     */
    abstract fun updateScheduledRoom(roomID: String, options: ScheduleRoomOptions, modifyFlagList: List<ScheduleRoomOptions.ModifyFlag>, callback: CompletionHandler? = null)

    abstract fun cancelScheduledRoom(roomID: String, callback: CompletionHandler? = null)

    abstract fun getScheduledRoomList(cursor: String? = null, callback: ListResultCompletionHandler<RoomInfo>? = null)

    abstract fun addScheduledAttendees(roomID: String, userIDList: List<String>, callback: CompletionHandler? = null)

    abstract fun removeScheduledAttendees(roomID: String, userIDList: List<String>, callback: CompletionHandler? = null)

    abstract fun getScheduledAttendees(roomID: String, cursor: String? = null, callback: ListResultCompletionHandler<RoomUser>? = null)

    /**
     * The handler's success map is keyed by user ID, so the outcome for each callee is reported
     * separately.
     */
    abstract fun callUserToRoom(roomID: String, userIDList: List<String>, timeout: Int, extraInfo: String? = null, callback: CallUserToRoomCompletionHandler? = null)

    abstract fun cancelCall(roomID: String, userIDList: List<String>, callback: CompletionHandler? = null)

    abstract fun acceptCall(roomID: String, callback: CompletionHandler? = null)

    abstract fun rejectCall(roomID: String, reason: CallRejectionReason, callback: CompletionHandler? = null)

    abstract fun getPendingCalls(roomID: String, cursor: String? = null, callback: ListResultCompletionHandler<RoomCall>? = null)

    abstract fun getRoomInfo(roomID: String, callback: GetRoomInfoCompletionHandler? = null)

    abstract fun updateRoomInfo(roomID: String, options: UpdateRoomOptions, modifyFlagList: List<UpdateRoomOptions.ModifyFlag>, callback: CompletionHandler? = null)

    /**
     * StartRecordingOptions has no members, so callers pass a fresh empty instance.
     */
    abstract fun startRecording(options: StartRecordingOptions, callback: CompletionHandler? = null)

    abstract fun stopRecording(callback: CompletionHandler? = null)

    /**
     * Listeners are added and removed by instance, so pass the same object to removeRoomListener
     * that was given here.
     */
    abstract fun addRoomListener(listener: RoomListener)

    abstract fun removeRoomListener(listener: RoomListener)

    companion object {
        @JvmStatic
        val shared: RoomStore
            get() = RoomStoreImpl.instance
    }
}
