/*
 * Keeps the current room's state in three state flows, exposed read-only through RoomState, and
 * forwards each room operation to the shared TUIRoomEngine or to its conference-list and
 * invitation extensions. Join, leave, end, create, room-info, update and recording calls go
 * through roomEngine.call with a Gson-built JSON string, and the replies go to companion handlers
 * that parse the returned data, merge it into roomInfo and notify StoreRegistry. Scheduling and
 * invitation calls go straight to the extension managers through callback adapters. The engine
 * observers registered in init are given this store and write back through the internal flows and
 * companion helpers such as storeRoomInfo and updateRecordingInfo.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.CallRejectionReason
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.CreateRoomOptions
import io.trtc.tuikit.atomicxcore.api.room.GetRoomInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomCall
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListener
import io.trtc.tuikit.atomicxcore.api.room.RoomState
import io.trtc.tuikit.atomicxcore.api.room.RoomStore
import io.trtc.tuikit.atomicxcore.api.room.RoomType
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions
import io.trtc.tuikit.atomicxcore.api.room.StartRecordingOptions
import io.trtc.tuikit.atomicxcore.api.room.UpdateRoomOptions
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics
import io.trtc.tuikit.atomicxcore.impl.common.CompletionCallback
import io.trtc.tuikit.atomicxcore.impl.common.DataReport
import io.trtc.tuikit.atomicxcore.impl.common.GsonProvider
import io.trtc.tuikit.atomicxcore.impl.common.ModuleType
import io.trtc.tuikit.atomicxcore.impl.common.ResultCallback
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.room.log.RoomLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.io.StringReader

/**
 * RoomStore 的具体实现
 * 持有会议状态并通过 [RoomState] 对外暴露
 * 负责调用 TUIRoomEngine API 并投递状态变更
 */
class RoomStoreImpl : RoomStore() {

    // ── 内部状态 ────────────────────────────────────────────────────────────────

    internal val attendees = MutableStateFlow<List<RoomInfo>>(emptyList())
    /**
     * Starts as an empty string, and reset puts it back to empty; like the other two flows it is
     * internal so that code in this module, such as the observers given this store, can write it.
     */
    internal val _inviterId = MutableStateFlow<String>("")
    internal val roomInfo = MutableStateFlow<RoomInfo>(RoomInfo())
    private val logger = RoomLogger("RoomStoreImpl")

    /**
     * The flows are wrapped with asStateFlow, so callers of state can read and collect but cannot
     * assign; all writes go through the internal MutableStateFlow fields above.
     */
    override val state = RoomState(
        attendees.asStateFlow(),
        _inviterId.asStateFlow(),
        roomInfo.asStateFlow(),
    )

    // ── TUI 引擎引用 ─────────────────────────────────────────────────────────────

    private val pageSize: Int = 20
    /**
     * Added as the "layoutTemplate" property to the options of every createAndJoinRoom request, on
     * top of whatever CreateRoomOptions serializes to.
     */
    private val layoutTemplateId: Int = 604
    
    /**
     * The engine is a shared singleton, so every RoomStoreImpl talks to the same engine; the two
     * extension managers below are fetched from it with an unchecked cast, which throws during
     * construction if the returned extension is not of the expected type.
     */
    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    private val conferenceListManager: TUIConferenceListManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.CONFERENCE_LIST_MANAGER) as TUIConferenceListManager
    private val invitationManager: TUIConferenceInvitationManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.CONFERENCE_INVITATION_MANAGER) as TUIConferenceInvitationManager

    /**
     * Listeners are only added and removed here; the registry is internal so the observers can
     * dispatch room events to them.
     */
    internal val roomListeners = RoomListenerRegistry<RoomListener>()

    init {
        // Each construction adds three new observers, each given this store; the lazy singleton in
        // the companion object ensures that, through instance, this happens once.
        roomEngine.addObserver(RoomEventObserver(this))
        conferenceListManager.addObserver(ConferenceListObserver(this))
        invitationManager.addObserver(InvitationObserver(this))
    }

    // ── API 实现 —— 入会 / 离开 ───────────────────────────────────────────────────

    override fun joinRoom(roomID: String, roomType: RoomType, password: String?, callback: CompletionHandler?) {
        // The metric is reported before the request is sent, so it is counted whether or not the
        // join later succeeds.
        DataReport.reportAtomicMetrics(AtomicMetrics.ROOM)
        val params = mapOf(
            "roomID" to roomID,
            "roomType" to roomType.value,
            "options" to mapOf<String, Any?>("password" to password),
        )
        // The scene is registered under roomID before the engine call, so the same key is later
        // used by notifyInfo on success and by destroyRoom when leaving or ending.
        StoreRegistry.getInstance().setScene(roomID, ModuleType.ROOM)
        val gsonParam = GsonProvider.gson.toJson(params)
        roomEngine.call("roomStore.joinRoom", gsonParam) { code, msg, data ->
            onJoinRoomResult(this, roomID, callback, code, msg, data)
        }
    }

    override fun leaveRoom(callback: CompletionHandler?) {
        // The room ID is captured before the asynchronous call, so the result handler destroys the
        // room that was left even if roomInfo changes before the reply arrives.
        val roomId = roomInfo.value.roomID
        roomEngine.call("roomStore.leaveRoom", "") { code, msg, data ->
            onLeaveRoomResult(this, roomId, callback, code, msg, data)
        }
    }

    override fun endRoom(callback: CompletionHandler?) {
        val roomId = roomInfo.value.roomID
        roomEngine.call("roomStore.endRoom", "") { code, msg, data ->
            onEndRoomResult(this, roomId, callback, code, msg, data)
        }
    }

    override fun createAndJoinRoom(roomID: String, roomType: RoomType, options: CreateRoomOptions, callback: CompletionHandler?) {
        DataReport.reportAtomicMetrics(AtomicMetrics.ROOM)
        // Options are turned into a JSON tree rather than a string so an extra property can be
        // added before serializing the whole request once.
        val createOptions = GsonProvider.gson.toJsonTree(options).asJsonObject
        createOptions.addProperty("layoutTemplate", layoutTemplateId)
        val params = mapOf(
            "roomID" to roomID,
            "roomType" to roomType.value,
            "options" to createOptions,
        )
        StoreRegistry.getInstance().setScene(roomID, ModuleType.ROOM)
        val gsonParam = GsonProvider.gson.toJson(params)
        roomEngine.call("roomStore.createAndJoinRoom", gsonParam) { code, msg, data ->
            onCreateAndJoinRoomResult(this, roomID, callback, code, msg, data)
        }
    }

    override fun reset() {
        logger.log(0, "reset")
        attendees.value = emptyList()
        _inviterId.value = ""
        roomInfo.value = RoomInfo()
    }

    // ── API 实现 —— 预约会议 ──────────────────────────────────────────────────────

    override fun scheduleRoom(roomID: String, options: ScheduleRoomOptions, callback: CompletionHandler?) {
        conferenceListManager.scheduleConference(
            RoomInfoMapper.toConferenceInfo(roomID, options),
            CompletionCallback(callback),
        )
    }

    /**
     * Only ROOM_NAME, SCHEDULE_START_TIME and SCHEDULE_END_TIME are translated into engine flags;
     * any other value in modifyFlagList adds nothing to the list sent.
     */
    override fun updateScheduledRoom(roomID: String, options: ScheduleRoomOptions, modifyFlagList: List<ScheduleRoomOptions.ModifyFlag>, callback: CompletionHandler?) {
        conferenceListManager.updateConferenceInfo(
            RoomInfoMapper.toConferenceInfo(roomID, options),
            ArrayList<TUIConferenceListManager.ConferenceModifyFlag>().apply {
                if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.ROOM_NAME)) add(TUIConferenceListManager.ConferenceModifyFlag.ROOM_NAME)
                if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.SCHEDULE_START_TIME)) add(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_START_TIME)
                if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.SCHEDULE_END_TIME)) add(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_END_TIME)
            },
            CompletionCallback(callback),
        )
    }

    override fun cancelScheduledRoom(roomID: String, callback: CompletionHandler?) {
        conferenceListManager.cancelConference(roomID, CompletionCallback(callback))
    }

    override fun getScheduledRoomList(cursor: String?, callback: ListResultCompletionHandler<RoomInfo>?) {
        DataReport.reportAtomicMetrics(AtomicMetrics.ROOM)
        // A null cursor is sent as an empty string, and the same value is handed to
        // ScheduledListCallback along with this store.
        val currentCursor = cursor ?: ""
        // The list is limited to conferences that have not started or are running, pageSize
        // entries at a time.
        conferenceListManager.fetchScheduledConferenceList(
            listOf(TUIConferenceListManager.ConferenceStatus.NOT_STARTED,
                   TUIConferenceListManager.ConferenceStatus.RUNNING),
            currentCursor,
            pageSize,
            ScheduledListCallback(currentCursor, this, callback),
        )
    }

    override fun addScheduledAttendees(roomID: String, userIDList: List<String>, callback: CompletionHandler?) {
        conferenceListManager.addAttendeesByAdmin(roomID, userIDList, CompletionCallback(callback))
    }

    override fun removeScheduledAttendees(roomID: String, userIDList: List<String>, callback: CompletionHandler?) {
        conferenceListManager.removeAttendeesByAdmin(roomID, userIDList, CompletionCallback(callback))
    }

    override fun getScheduledAttendees(roomID: String, cursor: String?, callback: ListResultCompletionHandler<RoomUser>?) {
        // The callback is given roomID and this store so it can work with the results for that
        // room.
        val currentCursor = cursor ?: ""
        conferenceListManager.fetchAttendeeList(
            roomID,
            currentCursor,
            pageSize,
            ScheduledAttendeesCallback(roomID, this, callback),
        )
    }

    // ── API 实现 —— 邀请 / 呼叫 ───────────────────────────────────────────────────

    override fun callUserToRoom(roomID: String, userIDList: List<String>, timeout: Int, extraInfo: String?, callback: CallUserToRoomCompletionHandler?) {
        invitationManager.inviteUsers(
            roomID,
            userIDList,
            timeout,
            extraInfo,
            CallUserCallbackAdapter(callback),
        )
    }

    override fun cancelCall(roomID: String, userIDList: List<String>, callback: CompletionHandler?) {
        invitationManager.cancelInvitation(roomID, userIDList, CompletionCallback(callback))
    }

    override fun acceptCall(roomID: String, callback: CompletionHandler?) {
        invitationManager.accept(roomID, CompletionCallback(callback))
    }

    override fun rejectCall(roomID: String, reason: CallRejectionReason, callback: CompletionHandler?) {
        // The when is exhaustive over both rejection reasons, so a new CallRejectionReason value
        // makes this fail to compile until it is mapped.
        val reason = when (reason) {
            CallRejectionReason.REJECTED -> TUIConferenceInvitationManager.RejectedReason.REJECT_TO_ENTER
            CallRejectionReason.IN_OTHER_ROOM -> TUIConferenceInvitationManager.RejectedReason.IN_OTHER_CONFERENCE
        }
        invitationManager.reject(roomID, reason, CompletionCallback(callback))
    }

    override fun getPendingCalls(roomID: String, cursor: String?, callback: ListResultCompletionHandler<RoomCall>?) {
        val currentCursor = cursor ?: ""
        invitationManager.getInvitationList(roomID, currentCursor, pageSize,
            InvitationListCallback(callback))
    }

    // ── API 实现 —— 会议信息 ──────────────────────────────────────────────────────

    override fun getRoomInfo(roomID: String, callback: GetRoomInfoCompletionHandler?) {
        // Unlike join, the result of this request is only handed to the callback and never written
        // into roomInfo.
        val gsonParam = GsonProvider.gson.toJson(mapOf("roomID" to roomID))
        roomEngine.call("roomStore.getRoomInfo", gsonParam) { code, msg, data ->
            onGetRoomInfoResult(callback, code, msg, data)
        }
    }

    override fun updateRoomInfo(roomID: String, options: UpdateRoomOptions, modifyFlagList: List<UpdateRoomOptions.ModifyFlag>, callback: CompletionHandler?) {
        // The flags are OR-ed into one bit mask; for example, flags with values 1 and 4 give a
        // modifyFlag of 5, and an empty list gives 0.
        val modifyFlagCombined = modifyFlagList.fold(0) { acc, flag -> acc or flag.value }
        val params = mapOf(
            "roomID" to roomID,
            "options" to options,
            "modifyFlag" to modifyFlagCombined,
        )
        val gsonParam = GsonProvider.gson.toJson(params)
        roomEngine.call("roomStore.updateRoomInfo", gsonParam, ResultCallback(callback))
    }

    // ── API 实现 —— 录制 ─────────────────────────────────────────────────────────

    override fun startRecording(options: StartRecordingOptions, callback: CompletionHandler?) {
        val params = mapOf("options" to options)
        val gsonParam = GsonProvider.gson.toJson(params)
        roomEngine.call("roomStore.startRecording", gsonParam, ResultCallback(callback))
    }

    /**
     * Takes no parameters, so an empty string is sent as the request body, as for leaveRoom and
     * endRoom.
     */
    override fun stopRecording(callback: CompletionHandler?) {
        roomEngine.call("roomStore.stopRecording", "", ResultCallback(callback))
    }

    // ── API 实现 —— 监听 ─────────────────────────────────────────────────────────

    override fun addRoomListener(listener: RoomListener) { roomListeners.addListener(listener) }
    override fun removeRoomListener(listener: RoomListener) { roomListeners.removeListener(listener) }

    // ── 内部状态更新 ─────────────────────────────────────────────────────────────

    internal fun storeRoomInfo(newRoomInfo: RoomInfo) {
        // 同一会议时保留已缓存的预约开始/结束时间与预约参会人
        roomInfo.update { currentRoomInfo ->
            if (currentRoomInfo.roomID != newRoomInfo.roomID) return@update newRoomInfo
            // Here both IDs are equal: for example, if the cached room "A" has scheduledStartTime
            // 100 and the new info for "A" carries 0, the stored result keeps 100 while every
            // other field comes from newRoomInfo. update retries the lambda if another writer
            // changed the flow meanwhile, so the merge is applied to the latest value.
            newRoomInfo.copy(
                scheduledStartTime = currentRoomInfo.scheduledStartTime,
                scheduledEndTime = currentRoomInfo.scheduledEndTime,
                scheduleAttendees = currentRoomInfo.scheduleAttendees,
            )
        }
    }

    /**
     * Holds the lazily built singleton and the result handlers; the handlers take the store as a
     * parameter because they run from engine callbacks.
     */
    companion object {
        // ── 单例 ──────────────────────────────────────────────────────────────────

        val instance: RoomStoreImpl by lazy { RoomStoreImpl() }
        
        // ── 回调处理 ──────────────────────────────────────────────────────────────

        private fun onJoinRoomResult(store: RoomStoreImpl, roomId: String, callback: CompletionHandler?, code: Int, msg: String, data: String) {
            // A code of 0 is treated as success; any other code is passed unchanged to onFailure
            // along with msg.
            if (code == 0) {
                store.logger.log(0, "joinRoom onSuccess")
                val roomInfo = parseRoomInfo(data)
                store.storeRoomInfo(roomInfo)
                // The value notified is the merged one read back from the flow, not the freshly
                // parsed info, so cached schedule fields are included.
                StoreRegistry.getInstance().notifyInfo(roomId, store.roomInfo.value)
                callback?.onSuccess()
            } else {
                store.logger.log(2, "joinRoom onError: $code, $msg")
                callback?.onFailure(code, msg)
            }
        }

        private fun onLeaveRoomResult(store: RoomStoreImpl, roomId: String, callback: CompletionHandler?, code: Int, msg: String, data: String) {
            if (code == 0) {
                store.logger.log(0, "leaveRoom onSuccess ${store.roomInfo.value}")
                // Local roomInfo is not cleared here; it keeps the old room until reset or a
                // later join overwrites it.
                StoreRegistry.getInstance().destroyRoom(roomId)
                callback?.onSuccess()
            } else {
                store.logger.log(2, "leaveRoom onError: $code, $msg")
                callback?.onFailure(code, msg)
            }
        }

        /**
         * Ending the room, like leaving it, only destroys the StoreRegistry entry and leaves
         * roomInfo untouched.
         */
        private  fun onEndRoomResult(store: RoomStoreImpl, roomId: String, callback: CompletionHandler?, code: Int, msg: String, data: String) {
            if (code == 0) {
                store.logger.log(0, "endRoom onSuccess")
                StoreRegistry.getInstance().destroyRoom(roomId)
                callback?.onSuccess()
            } else {
                store.logger.log(2, "endRoom onError: $code, $msg")
                callback?.onFailure(code, msg)
            }
        }

        /**
         * Handled exactly like a join result: parse, merge into roomInfo, notify the registry,
         * then report success.
         */
        private  fun onCreateAndJoinRoomResult(store: RoomStoreImpl, roomId: String, callback: CompletionHandler?, code: Int, msg: String, data: String) {
            if (code == 0) {
                store.logger.log(0, "createAndJoinRoom onSuccess")
                val roomInfo = parseRoomInfo(data)
                store.storeRoomInfo(roomInfo)
                StoreRegistry.getInstance().notifyInfo(roomId, store.roomInfo.value)
                callback?.onSuccess()
            } else {
                store.logger.log(2, "createAndJoinRoom onError: $code, $msg")
                callback?.onFailure(code, msg)
            }
        }

        private fun onGetRoomInfoResult(callback: GetRoomInfoCompletionHandler?, code: Int, msg: String, data: String) {
            if (code == 0) {
                // If data cannot be parsed, parseRoomInfo yields a default RoomInfo and that is
                // still reported through onSuccess.
                val roomInfo = parseRoomInfo(data)
                callback?.onSuccess(roomInfo)
            } else {
                callback?.onFailure(code, msg)
            }
        }

        /**
         * Keeps every existing attendee in order and appends the new ones whose userID is not
         * already present; for example, existing [a, b] and new [b, c] give [a, b, c]. Duplicates
         * within newAttendees itself are not removed.
         */
        fun excludeAttendees(store: RoomStoreImpl, existingAttendees: ArrayList<RoomUser>, newAttendees: ArrayList<RoomUser>): List<RoomUser> {
            val existingIds = existingAttendees.map { it.userID }.toSet()
            val uniqueAttendees = newAttendees.filter { it.userID !in existingIds }
            return existingAttendees + uniqueAttendees
        }

        fun updateRecordingInfo(store: RoomStoreImpl, roomInfo: RoomInfo) {
            // Recording info for any other room than the one held is dropped; only recordingInfo
            // is copied, all other fields stay as they are.
            if (roomInfo.roomID == store.roomInfo.value.roomID) {
                store.roomInfo.update { it.copy(recordingInfo = roomInfo.recordingInfo) }
            }
        }

        fun forwardRoomInfo(store: RoomStoreImpl, roomInfo: RoomInfo) {
            // Goes through storeRoomInfo, so the same-room merge that keeps the cached schedule
            // fields applies here too.
            store.storeRoomInfo(roomInfo)
        }

        // ── 解析工具 ──────────────────────────────────────────────────────────────

        private fun parseRoomInfo(data: String): RoomInfo {
            // Every failure path returns a default RoomInfo: data that is not a JSON object, an
            // object with no "roomInfo" key, a null result from Gson, or any exception thrown
            // while reading.
            return try {
                // The returns inside the use block leave parseRoomInfo directly, because use is
                // inline; use still closes the reader on the way out.
                JsonReader(StringReader(data)).use { reader ->
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        return RoomInfo()
                    }
                    reader.beginObject()
                    while (reader.hasNext()) {
                        // Only the first "roomInfo" key is read, by deserializing its value from
                        // the reader's current position; all other keys are skipped and the rest
                        // of the object is never read.
                        when (reader.nextName()) {
                            "roomInfo" -> return GsonProvider.gson.fromJson<RoomInfo>(reader, RoomInfo::class.java) ?: RoomInfo()
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                    RoomInfo()
                }
            } catch (e: Throwable) {
                RoomInfo()
            }
        }
    }
}
