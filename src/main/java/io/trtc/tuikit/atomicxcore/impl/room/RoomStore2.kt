/*
 * Keeps the participant-side state of one room and forwards participant, role, messaging and
 * device operations to the shared TUIRoomEngine and its conference-list and conference-invitation
 * extensions. Engine callbacks and the observer objects created here write results into the
 * LinkedHashMap caches and MutableStateFlows below, most of which reach callers read-only through
 * `state`. The RoomBoundStore lifecycle sets the order: beforeEnterRoom registers the observers
 * and starts two sync jobs, afterEnterRoom stores the RoomInfo that later checks depend on, and
 * leaveRoom unregisters, clears device requests and cancels the jobs. Invited and scheduled users
 * are merged into participantsState only when their ID is not a key of audienceMap.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantState
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.api.room.RoomType
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics
import io.trtc.tuikit.atomicxcore.impl.common.CompletionCallback
import io.trtc.tuikit.atomicxcore.impl.common.DataReport
import io.trtc.tuikit.atomicxcore.impl.common.GsonProvider
import io.trtc.tuikit.atomicxcore.impl.common.ResultCallback
import io.trtc.tuikit.atomicxcore.impl.common.RoomBoundStore
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.room.log.RoomLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.StringReader
import kotlin.coroutines.suspendCoroutine

/**
 * Built per room ID, which is handed to each observer and to the StoreRegistry binding in init.
 */
class RoomStore2(
    roomID: String
) : RoomParticipantStore(), RoomBoundStore {

    /**
     * The engine is a process-wide singleton, so observers added to it in beforeEnterRoom stay
     * attached until leaveRoom removes them.
     */
    private val roomEngine = TUIRoomEngine.sharedInstance()
    /**
     * Every coroutine launched from this scope starts on the Android main thread, including the
     * participant fetch and both sync jobs.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    // region State Flows
    @JvmField internal val adminListState = MutableStateFlow<List<RoomParticipant>>(emptyList())
    @JvmField internal val searchKeywordState = MutableStateFlow("")
    private val participantListState = MutableStateFlow<List<RoomParticipant>>(emptyList())
    private val currentSpeakerState = MutableStateFlow<RoomParticipant?>(null)
    internal val messageDisabledListState = MutableStateFlow<List<RoomUser>>(emptyList())
    internal val participantCursorState = MutableStateFlow("")
    internal val audienceCursorState = MutableStateFlow<List<RoomUser>>(emptyList())
    internal val invitationCursorState = MutableStateFlow<List<RoomUser>>(emptyList())
    private val deviceInvitationListState = MutableStateFlow(emptyList<DeviceRequestInfo>())
    private val deviceRequestListState = MutableStateFlow(emptyList<DeviceRequestInfo>())
    /**
     * Holds the invited and scheduled users not found in audienceMap; rebuildParticipantList
     * replaces it, and the two remove helpers filter single users out of it.
     */
    @JvmField internal val participantsState = MutableStateFlow(emptyList<RoomParticipant>())
    @JvmField internal val deviceRequestMapState = MutableStateFlow<Map<String, Int>>(linkedMapOf())
    @JvmField internal val deviceInvitationMapState =
        MutableStateFlow<Map<String, NetworkInfo>>(linkedMapOf())
    internal val selfParticipantState = MutableStateFlow(RoomParticipant())
    // endregion

    // region Internal State
    @JvmField internal val logger =
        RoomLogger("RoomParticipantStoreImpl")

    /**
     * Set by afterEnterRoom and cleared by leaveRoom. While it is null, getParticipantList fails,
     * and the two standard-room fetches return early because null never equals RoomType.STANDARD.
     */
    private var roomInfo: RoomInfo? = null
    /**
     * Page size for each invitation and attendee request; the fetch loops keep requesting until
     * the cursor comes back empty, whatever this value is.
     */
    private val pageSize = 50

    /**
     * Its keys decide who is left out of participantsState in rebuildParticipantList;
     * fetchParticipantPage clears it when asked for the first page.
     */
    @JvmField internal val audienceMap = linkedMapOf<String, RoomParticipant>()
    /**
     * Filled page by page in fetchInvitationList, and an entry is dropped when that user arrives
     * in an ADD participant change.
     */
    @JvmField internal val invitationMap = linkedMapOf<String, RoomParticipant>()
    /**
     * Filled in fetchScheduledAttendees, and an entry is dropped the same way as in invitationMap.
     */
    internal val scheduledMap = linkedMapOf<String, RoomParticipant>()
    internal val participantMap = linkedMapOf<String, RoomUser>()
    internal val recentUserMap = linkedMapOf<String, RoomUser>()
    internal val messageDisabledMap = linkedMapOf<String, RoomUser>()

    @JvmField internal val listenerHolder = RoomListenerRegistry<RoomParticipantListener>()
    /**
     * Each observer is given this store and the room ID, and is attached only between
     * beforeEnterRoom and leaveRoom.
     */
    private val roomEngineObserver = RoomEventObserver2(this, roomID)
    private val conferenceListObserver = ConferenceListObserver2(this, roomID)
    private val conferenceInvitationObserver = ConferenceInvitationObserver(this, roomID)
    /**
     * Receives the same two flow objects that `state` exposes, so values set through the manager
     * are what callers observe.
     */
    @JvmField internal val deviceRequestManager = DeviceRequestManager(
        deviceInvitationListState, deviceRequestListState
    )

    /**
     * The cast runs at construction, so a missing extension or one of another type makes building
     * the store throw.
     */
    private val conferenceListManager: TUIConferenceListManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.CONFERENCE_LIST_MANAGER) as TUIConferenceListManager
    private val conferenceInvitationManager: TUIConferenceInvitationManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.CONFERENCE_INVITATION_MANAGER) as TUIConferenceInvitationManager

    /**
     * Both job handles are kept so leaveRoom can cancel the sync coroutines and reset them to
     * null.
     */
    private var attendeeSyncJob: Job? = null
    private var invitationSyncJob: Job? = null

    /**
     * While true, getParticipantList fails at once with FREQ_LIMIT and sends no request.
     */
    internal var isRequestLimited = false
    /**
     * Cleared on leaveRoom together with roomInfo.
     */
    internal var isInRoom = false
    // endregion

    // region RoomParticipantStore overrides
    override val state: RoomParticipantState = RoomParticipantState(
        adminListState.asStateFlow(),
        searchKeywordState.asStateFlow(),
        messageDisabledListState.asStateFlow(),
        participantCursorState.asStateFlow(),
        audienceCursorState.asStateFlow(),
        invitationCursorState.asStateFlow(),
        participantListState,
        currentSpeakerState,
        deviceInvitationListState.asStateFlow(),
        deviceRequestListState.asStateFlow(),
        deviceRequestMapState.asStateFlow(),
        deviceInvitationMapState.asStateFlow(),
        participantsState.asStateFlow(),
        selfParticipantState.asStateFlow()
    )

    /**
     * Binding happens as soon as the store is built, before any listener has been added.
     */
    init {
        StoreRegistry.getInstance().bindIfEntered(roomID, this)
    }

    /**
     * Listeners are kept in listenerHolder, the same registry that getEventDispatcher hands out.
     */
    override fun addRoomParticipantListener(listener: RoomParticipantListener) {
        listenerHolder.addListener(listener)
    }

    override fun removeRoomParticipantListener(listener: RoomParticipantListener) {
        listenerHolder.removeListener(listener)
    }

    override fun updateParticipantNameCard(userID: String, nameCard: String, handler: CompletionHandler) {
        roomEngine.changeUserNameCard(userID, nameCard, CompletionCallback(handler))
    }

    override fun updateParticipantMetaData(
        userID: String,
        metaData: HashMap<String, String>,
        handler: CompletionHandler
    ) {
        // Each value becomes bytes through String.toByteArray, which uses UTF-8, so "ab" becomes
        // two bytes; keys are kept as given, and an empty map sends an empty customInfo.
        val customInfo = hashMapOf<String, ByteArray>()
        metaData.forEach { (key, value) ->
            customInfo[key] = value.toByteArray()
        }
        roomEngine.setCustomInfoForUser(userID, customInfo, CompletionCallback(handler))
    }

    override fun getParticipantList(cursor: String, handler: ListResultCompletionHandler<RoomParticipant>) {
        // The metric is reported before the checks, so rejected calls are counted too.
        DataReport.reportAtomicMetrics(AtomicMetrics.ROOM_PARTICIPANT)
        // Copied into a local val so the null check and the room ID passed to the coroutine see
        // the same RoomInfo even if leaveRoom clears the field in between.
        val currentRoomInfo = roomInfo
        if (currentRoomInfo == null || currentRoomInfo.roomID.isNullOrEmpty()) {
            logger.log(2, "getParticipantList failed, not in room")
            handler?.onFailure(TUICommonDefine.Error.OPERATION_INVALID_BEFORE_ENTER_ROOM.value, "not in room")
            return
        }
        if (isRequestLimited) {
            logger.log(2, "getParticipantList failed, request limit")
            handler?.onFailure(TUICommonDefine.Error.FREQ_LIMIT.value, "request limit")
            return
        }
        // The request runs on the main scope and finishes through the handler passed to it; this
        // method returns before any result.
        coroutineScope.launch { FetchRoomsRequest(this@RoomStore2, cursor ?: "", currentRoomInfo.roomID, handler).run() }
    }

    override fun getAudienceList(cursor: String, handler: ListResultCompletionHandler<RoomUser>) {
        DataReport.reportAtomicMetrics(AtomicMetrics.ROOM_PARTICIPANT)
        // Gson serializes the map to an object with one "cursor" field for the generic engine
        // call.
        val params = GsonProvider.gson.toJson(mapOf("cursor" to (cursor ?: "")))
        roomEngine.call("roomParticipantStore.getAudienceList", params) { code, msg, data ->
            if (code == 0) {
                // A success code with null data throws here, inside the engine callback.
                val json = data!!
                // Scans the top-level keys for "cursor" and skips all others. A non-object body, a
                // missing key, JSON null or a parse error all yield "". For example,
                // {"audienceList":[...],"cursor":"p2"} skips the array and returns "p2".
                val newCursor = runCatching {
                    JsonReader(StringReader(json)).use { reader ->
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) return@use ""
                        reader.beginObject()
                        while (reader.hasNext()) {
                            if (reader.nextName() == "cursor") {
                                return@use GsonProvider.gson.fromJson<String>(reader, String::class.java) ?: ""
                            }
                            reader.skipValue()
                        }
                        reader.endObject()
                        ""
                    }
                }.getOrDefault("")
                // A second pass over the same text looks for "audienceList". Any failure or
                // absence gives an empty list, which the FULL update below then turns into an
                // empty cache.
                val list = runCatching {
                    JsonReader(StringReader(json)).use { reader ->
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) return@use emptyList<RoomUser>()
                        reader.beginObject()
                        while (reader.hasNext()) {
                            if (reader.nextName() == "audienceList") {
                                return@use GsonProvider.gson.fromJson<List<RoomUser>>(
                                    reader,
                                    TypeToken.getParameterized(List::class.java, RoomUser::class.java).type
                                ) ?: emptyList()
                            }
                            reader.skipValue()
                        }
                        reader.endObject()
                        emptyList<RoomUser>()
                    }
                }.getOrDefault(emptyList())
                // FULL replaces participantMap with the fetched users keyed by userID and
                // publishes them through messageDisabledListState.
                applyListChange(ListModifyType.FULL, list, participantMap, messageDisabledListState) { it.userID }
                // The cursor goes to participantCursorState only after the cache update, and then
                // the same list and cursor go to the handler.
                participantCursorState.value = newCursor
                handler?.onSuccess(list, newCursor)
            } else {
                // The failure path force-unwraps msg, so a non-zero code with a null message
                // throws.
                handler?.onFailure(code, msg!!)
            }
        }
    }

    /**
     * Parses the reply the same way as getAudienceList but reads "userList". The results go only
     * to the handler, and no cache or flow changes.
     */
    override fun searchUsers(keyword: String, handler: ListResultCompletionHandler<RoomUser>) {
        DataReport.reportAtomicMetrics(AtomicMetrics.ROOM_PARTICIPANT)
        val params = GsonProvider.gson.toJson(mapOf("keyword" to keyword))
        roomEngine.call("roomParticipantStore.searchUser", params) { code, msg, data ->
            if (code == 0) {
                val json = data!!
                val newCursor = runCatching {
                    JsonReader(StringReader(json)).use { reader ->
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) return@use ""
                        reader.beginObject()
                        while (reader.hasNext()) {
                            if (reader.nextName() == "cursor") {
                                return@use GsonProvider.gson.fromJson<String>(reader, String::class.java) ?: ""
                            }
                            reader.skipValue()
                        }
                        reader.endObject()
                        ""
                    }
                }.getOrDefault("")
                val list = runCatching {
                    JsonReader(StringReader(json)).use { reader ->
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) return@use emptyList<RoomUser>()
                        reader.beginObject()
                        while (reader.hasNext()) {
                            if (reader.nextName() == "userList") {
                                return@use GsonProvider.gson.fromJson<List<RoomUser>>(
                                    reader,
                                    TypeToken.getParameterized(List::class.java, RoomUser::class.java).type
                                ) ?: emptyList()
                            }
                            reader.skipValue()
                        }
                        reader.endObject()
                        emptyList<RoomUser>()
                    }
                }.getOrDefault(emptyList())
                handler?.onSuccess(list, newCursor)
            } else {
                handler?.onFailure(code, msg!!)
            }
        }
    }

    override fun promoteAudienceToParticipant(userID: String, handler: CompletionHandler) {
        val params = GsonProvider.gson.toJson(mapOf("userID" to userID))
        // ResultCallback turns the generic call's code into success or failure on the handler; the
        // promotion itself is decided by the engine.
        roomEngine.call("roomParticipantStore.promoteToParticipant", params, ResultCallback(handler))
    }

    override fun demoteParticipantToAudience(userID: String, handler: CompletionHandler) {
        val params = GsonProvider.gson.toJson(mapOf("userID" to userID))
        roomEngine.call("roomParticipantStore.demoteToAudience", params, ResultCallback(handler))
    }

    override fun transferOwner(userID: String, handler: CompletionHandler) {
        // Only webinar rooms are refused; with no RoomInfo, for example before entering, the check
        // passes and the engine call is made.
        if (roomInfo?.roomType == RoomType.WEBINAR) {
            logger.log(2, "Webinar room does not support transfer owner")
            handler?.onFailure(
                TUICommonDefine.Error.OPERATION_NOT_SUPPORTED_IN_CURRENT_ROOM_TYPE.value,
                "Webinar room does not support transfer owner"
            )
            return
        }
        roomEngine.changeUserRole(userID, TUIRoomDefine.Role.ROOM_OWNER, CompletionCallback(handler))
    }

    override fun setAdmin(userID: String, handler: CompletionHandler) {
        roomEngine.changeUserRole(userID, TUIRoomDefine.Role.MANAGER, CompletionCallback(handler))
    }

    override fun revokeAdmin(userID: String, handler: CompletionHandler) {
        // Revoking always sets GENERAL_USER, whatever role the user had before.
        roomEngine.changeUserRole(userID, TUIRoomDefine.Role.GENERAL_USER, CompletionCallback(handler))
    }

    override fun kickUser(userID: String, handler: CompletionHandler) {
        DataReport.reportAtomicMetrics(AtomicMetrics.ROOM_PARTICIPANT)
        roomEngine.kickRemoteUserOutOfRoom(userID, CompletionCallback(handler))
    }

    override fun muteMicrophone() {
        // No callback is passed, so the caller gets no result for muting.
        roomEngine.muteLocalAudio()
    }

    override fun unmuteMicrophone(handler: CompletionHandler) {
        roomEngine.unmuteLocalAudio(CompletionCallback(handler))
    }

    override fun disableAllMessages(disable: Boolean, handler: CompletionHandler) {
        roomEngine.disableSendingMessageForAllUser(disable, CompletionCallback(handler))
    }

    override fun disableUserMessage(userID: String, disable: Boolean, handler: CompletionHandler) {
        roomEngine.disableSendingMessageByAdmin(userID, disable, CompletionCallback(handler))
    }

    override fun disableAllDevices(device: DeviceType, disable: Boolean, handler: CompletionHandler) {
        // RoomInfoMapper.toMediaType turns the public DeviceType into the engine's media type; the
        // same mapping is used by every device method below.
        roomEngine.disableDeviceForAllUserByAdmin(
            RoomInfoMapper.toMediaType(device),
            disable,
            CompletionCallback(handler)
        )
    }

    override fun closeParticipantDevice(userID: String, device: DeviceType, handler: CompletionHandler) {
        roomEngine.closeRemoteDeviceByAdmin(
            userID,
            RoomInfoMapper.toMediaType(device),
            CompletionCallback(handler)
        )
    }

    override fun inviteToOpenDevice(userID: String, device: DeviceType, timeout: Int, handler: CompletionHandler) {
        // The engine returns the request object at once, and the !! throws if it returns null. The
        // outcome later reaches OpenDeviceRequestCallback.
        val request = roomEngine.openRemoteDeviceByAdmin(
            userID,
            RoomInfoMapper.toMediaType(device),
            timeout,
            OpenDeviceRequestCallback(this, device, handler, userID)
        )!!
        // Copies the user's record into a new map, so an earlier invitation to the same user for
        // the same device is replaced in the map. For example, inviting "u1" to camera and then
        // microphone leaves one record with two entries.
        val record = deviceRequestManager.invitationsByUser[userID]
            ?: DeviceRequestRecord(userID, emptyMap())
        val updated = record.deviceRequests.toMutableMap().apply { put(device, request) }
        deviceRequestManager.invitationsByUser[userID] = DeviceRequestRecord(record.userId, updated)
        // The list flow is appended to rather than rebuilt, so repeated invitations for one device
        // each add an item.
        deviceRequestListState.value = deviceRequestListState.value + RoomInfoMapper.toDeviceRequestInfo(request)
    }

    override fun requestToOpenDevice(device: DeviceType, timeout: Int, handler: CompletionHandler) {
        val request = roomEngine.applyToAdminToOpenLocalDevice(
            RoomInfoMapper.toMediaType(device),
            timeout,
            RequestToOpenDeviceCallback(this, device, handler)
        )!!
        // Only the latest request per device is kept; cancelOpenDeviceRequest can reach just that
        // one.
        deviceRequestManager.sentRequestsByDevice[device] = request
    }

    override fun cancelOpenDeviceRequest(device: DeviceType, handler: CompletionHandler) {
        // Without a stored request, the call fails with FAILED and nothing is sent to the engine.
        val request = deviceRequestManager.sentRequestsByDevice[device]
        if (request == null) {
            logger.log(1, "No device application is requesting")
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "No device application is requesting")
            return
        }
        roomEngine.cancelRequest(request.requestId, CompletionCallback(handler, CancelDeviceRequestCallback(this, device)))
    }

    /**
     * Approving and rejecting share respondToDeviceRequest and differ only in the accept flag.
     */
    override fun approveOpenDeviceRequest(device: DeviceType, userID: String, handler: CompletionHandler) {
        respondToDeviceRequest(device, userID, true, handler)
    }

    override fun rejectOpenDeviceRequest(device: DeviceType, userID: String, handler: CompletionHandler) {
        respondToDeviceRequest(device, userID, false, handler)
    }

    override fun cancelOpenDeviceInvitation(userID: String, device: DeviceType, handler: CompletionHandler) {
        // The invitation is looked up by user and device; without one, the call fails locally with
        // FAILED.
        val request = deviceRequestManager.getInvitation(userID, device)
        if (request == null) {
            logger.log(1, "No invitation is sent")
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "No invitation is sent")
            return
        }
        roomEngine.cancelRequest(request.requestId, CompletionCallback(handler, CancelRequestCallback(this, userID, device)))
    }

    /**
     * Accepting and declining share respondToDeviceInvitation and differ only in the accept flag.
     */
    override fun acceptOpenDeviceInvitation(userID: String, device: DeviceType, handler: CompletionHandler) {
        respondToDeviceInvitation(userID, device, true, handler)
    }

    override fun declineOpenDeviceInvitation(userID: String, device: DeviceType, handler: CompletionHandler) {
        respondToDeviceInvitation(userID, device, false, handler)
    }
    // endregion

    // region Internal methods
    // Merges invited and scheduled users that are not already in the joined participant map
    internal fun rebuildParticipantList() {
        // Seeding the seen-key set with audienceMap keys excludes joined users. Invitations are
        // added before scheduled entries, so a user in both maps appears once, as invited.
        // Example: audienceMap {a}, invitationMap {a,b}, scheduledMap {b,c} gives [b as invited, c
        // as scheduled].
        val mergedMap = linkedSetOf<String>()
        val mergedList = mutableListOf<RoomParticipant>()
        for (key in audienceMap.keys) {
            mergedMap.add(key)
        }
        for ((key, value) in invitationMap) {
            if (mergedMap.add(key)) {
                mergedList.add(value)
            }
        }

        for ((key, value) in scheduledMap) {
            if (mergedMap.add(key)) {
                mergedList.add(value)
            }
        }
        // The whole list is replaced in one assignment, so collectors never see a half-merged
        // state.
        participantsState.value = mergedList
    }

    /**
     * FULL ignores the list and rebuilds from the three maps. ADD removes each added user from the
     * invited and scheduled sets, because that user has now joined. NONE, REPLACE and REMOVE leave
     * participantsState unchanged.
     */
    internal fun applyParticipantChange(type: ListModifyType, list: List<RoomParticipant>) {
        when (type) {
            ListModifyType.FULL -> {
                rebuildParticipantList()
            }
            ListModifyType.ADD -> {
                for (participant in list) {
                    removeInvitedParticipant(participant.userID)
                    removeScheduledParticipant(participant.userID)
                }
            }
            ListModifyType.NONE, ListModifyType.REPLACE, ListModifyType.REMOVE -> {
            }
        }
    }


    internal suspend fun fetchParticipantPage(cursor: String) {
        // An empty cursor marks the first page, so the joined-user cache starts fresh before it is
        // refilled.
        if (cursor.isEmpty()) {
            audienceMap.clear()
        }
        val params = GsonProvider.gson.toJson(mapOf("cursor" to cursor))
        // Suspends until ParticipantListCallback resumes the continuation. If it is never resumed,
        // the caller stays suspended, and a second resume throws IllegalStateException.
        suspendCoroutine<Any?> { continuation ->
            roomEngine.call(
                "roomParticipantStore.getParticipantList",
                params,
                ParticipantListCallback(this, continuation)
            )
        }
    }

    internal suspend fun fetchInvitationList(roomId: String) {
        // Invitations are fetched only in standard rooms; otherwise invitationMap keeps its old
        // content.
        if (roomInfo?.roomType != RoomType.STANDARD) return
        var nextCursor = ""
        // Clearing happens before the first request, so readers of invitationMap see it empty or
        // partly filled until the loop ends; participantsState is not rebuilt here.
        invitationMap.clear()
        do {
            // Each page waits for InvitationListCallback2 before the next request. For example,
            // cursors "" then "c1" then "" mean two requests.
            val result = suspendCoroutine { continuation ->
                conferenceInvitationManager.getInvitationList(
                    roomId,
                    nextCursor,
                    pageSize,
                    InvitationListCallback2(continuation, this)
                )
            }
            for (record in result.invitationList) {
                val participant = RoomInfoMapper.toParticipant(record.invitee, record.status)
                // Keyed by userID, so a user listed again on a later page overwrites the earlier
                // entry.
                invitationMap[participant.userID] = participant
            }
            nextCursor = result.cursor
            logger.log(0, "fetchInvitationList page, cursor: $nextCursor")
        } while (nextCursor.isNotEmpty())
    }

    internal suspend fun fetchScheduledAttendees(roomId: String) {
        // Same paging scheme as fetchInvitationList, for scheduled attendees, and likewise only in
        // standard rooms.
        if (roomInfo?.roomType != RoomType.STANDARD) return
        var nextCursor = ""
        scheduledMap.clear()
        do {
            val result = suspendCoroutine { continuation ->
                conferenceListManager.fetchAttendeeList(
                    roomId,
                    nextCursor,
                    pageSize,
                    ScheduledAttendeesCallback2(continuation, this)
                )
            }
            for (record in result.scheduleAttendees) {
                // Maps the engine's three roles onto ParticipantRole one to one.
                val role = when (record.userRole) {
                    TUIRoomDefine.Role.ROOM_OWNER -> ParticipantRole.OWNER
                    TUIRoomDefine.Role.MANAGER -> ParticipantRole.ADMIN
                    TUIRoomDefine.Role.GENERAL_USER -> ParticipantRole.GENERAL_USER
                }
                // Every attendee gets status SCHEDULED, whatever stream flags the record carries.
                val participant = RoomParticipant(
                    record.userId,
                    record.userName,
                    record.avatarUrl,
                    record.nameCard,
                    role,
                    RoomParticipantStatus.SCHEDULED,
                    RoomInfoMapper.toDeviceStatus(record.hasAudioStream),
                    RoomInfoMapper.toDeviceStatus(record.hasVideoStream),
                    RoomInfoMapper.toDeviceStatus(record.hasScreenStream),
                    record.isMessageDisabled,
                    RoomInfoMapper.toCustomInfo(record.roomCustomInfo)
                )
                scheduledMap[participant.userID] = participant
            }
            nextCursor = result.cursor
            logger.log(0, "fetchAttendeeList page, cursor: $nextCursor")
        } while (nextCursor.isNotEmpty())
    }
    // endregion

    // region RoomBoundStore methods
    override fun beforeEnterRoom(roomID: String) {
        // Observers are attached before entry so events during entry reach this store. The sync
        // jobs are launched here and cancelled in leaveRoom.
        logger.log(0, "beforeEnterRoom roomID: $roomID")
        roomEngine.addObserver(roomEngineObserver)
        conferenceInvitationManager.addObserver(conferenceInvitationObserver)
        conferenceListManager.addObserver(conferenceListObserver)
        attendeeSyncJob = coroutineScope.launch { ObserveRoomsJob(this@RoomStore2).run() }
        invitationSyncJob = coroutineScope.launch { ObserveScheduledRoomsJob(this@RoomStore2).run() }
    }

    override fun afterEnterRoom(info: Any) {
        // Any argument that is not a RoomInfo is ignored and leaves roomInfo unchanged.
        val roomInfo = info as? RoomInfo ?: return
        logger.log(0, "afterEnterRoom roomID: ${roomInfo.roomID},roomType:${roomInfo.roomType}")
        // From here on, getParticipantList and the standard-room fetches can proceed.
        this.roomInfo = roomInfo
        // Neither query result is handled here.
        roomEngine.query("roomParticipantState.queryAdminList", "")
        roomEngine.query("roomParticipantState.queryMessageDisabledUserList", "")
    }

    override fun leaveRoom(roomID: String) {
        // Undoes beforeEnterRoom and resets roomInfo and isInRoom. Participant caches and their
        // flows keep their current values.
        logger.log(0, "leaveRoom roomID: $roomID")
        roomInfo = null
        isInRoom = false
        roomEngine.removeObserver(roomEngineObserver)
        conferenceInvitationManager.removeObserver(conferenceInvitationObserver)
        conferenceListManager.removeObserver(conferenceListObserver)
        // All four device maps and both device list flows are cleared, so later cancel or respond
        // calls fail with FAILED until new requests arrive.
        deviceRequestManager.sentRequestsByDevice.clear()
        deviceRequestManager.cachedRequestsByUser.clear()
        deviceRequestManager.invitationsByUser.clear()
        deviceRequestManager.applicationsByUser.clear()
        deviceRequestListState.value = emptyList()
        deviceInvitationListState.value = emptyList()
        attendeeSyncJob?.cancel()
        attendeeSyncJob = null
        invitationSyncJob?.cancel()
        invitationSyncJob = null
    }

    internal fun removeScheduledParticipant(userID: String) {
        // Only a known ID changes anything, and the flow is filtered instead of rebuilt, so other
        // entries keep their order.
        if (scheduledMap.containsKey(userID)) {
            scheduledMap.remove(userID)
            participantsState.value = participantsState.value.filterNot { it.userID == userID }
        }
    }

    fun removeInvitedParticipant(userID: String) {
        // Same pattern as removeScheduledParticipant, for the invitation map.
        if (invitationMap.containsKey(userID)) {
            invitationMap.remove(userID)
            participantsState.value = participantsState.value.filterNot { it.userID == userID }
        }
    }

    private fun respondToDeviceRequest(type: DeviceType, userID: String, accept: Boolean, handler: CompletionHandler?) {
        // Looks in cachedRequestsByUser for that user's pending request for this device type; the
        // engine reply is given an empty reason string.
        val request = deviceRequestManager.cachedRequestsByUser[userID]?.deviceRequests?.get(type)
        if (request == null) {
            logger.log(1, "Not receiving requests")
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "Not receiving requests")
            return
        }
        roomEngine.responseRemoteRequest(request.requestId, accept, "", CompletionCallback(handler, AcceptDeviceRequestCallback(this, type, userID)))
    }

    private fun respondToDeviceInvitation(userId: String, device: DeviceType, accept: Boolean, handler: CompletionHandler?) {
        // Looks in applicationsByUser instead, keyed by the user ID passed in, then answers
        // through the same engine call.
        val request = deviceRequestManager.applicationsByUser[userId]?.deviceRequests?.get(device)
        if (request == null) {
            logger.log(1, "Not receiving invitations")
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "Not receiving invitations")
            return
        }
        roomEngine.responseRemoteRequest(request.requestId, accept, "", CompletionCallback(handler, AcceptDeviceInvitationCallback(this, userId, device)))
    }
    // endregion

    companion object {
        // The caches and flows that RoomEventObserver2 updates, by what they hold (the state's fields).
        @JvmStatic fun getEventDispatcher(store: RoomStore2) = store.listenerHolder
        /**
         * Each accessor returns the store's own map or flow object on its right, not a copy, so
         * callers writing through it change this store's state.
         */
        @JvmStatic fun getParticipantList(store: RoomStore2) = store.audienceMap
        @JvmStatic fun getParticipantListState(store: RoomStore2) = store.adminListState
        @JvmStatic fun getParticipantListCursorState(store: RoomStore2) = store.searchKeywordState
        @JvmStatic fun getAudienceList(store: RoomStore2) = store.participantMap
        @JvmStatic fun getAudienceListState(store: RoomStore2) = store.messageDisabledListState
        @JvmStatic fun getAudienceListCursorState(store: RoomStore2) = store.participantCursorState
        @JvmStatic fun getAdminList(store: RoomStore2) = store.recentUserMap
        @JvmStatic fun getAdminListState(store: RoomStore2) = store.audienceCursorState
        @JvmStatic fun getMessageDisabledUserList(store: RoomStore2) = store.messageDisabledMap
        @JvmStatic fun getMessageDisabledUserListState(store: RoomStore2) = store.invitationCursorState
        @JvmStatic fun getLocalParticipantState(store: RoomStore2) = store.selfParticipantState

        /**
         * Forwards to applyParticipantChange, so callers outside the class can trigger the invited
         * and scheduled bookkeeping.
         */
        @JvmStatic
        fun onParticipantListChanged(store: RoomStore2, type: ListModifyType, list: List<RoomParticipant>) =
            store.applyParticipantChange(type, list)

        /**
         * Applies one list change to a keyed cache and publishes the cache's values. Each branch
         * except NONE assigns a new list, though StateFlow does not notify collectors when the new
         * list equals the old one.
         */
        @JvmStatic
        fun <T, K> applyListChange(
            type: ListModifyType,
            data: List<T>,
            cache: LinkedHashMap<K, T>,
            state: MutableStateFlow<List<T>>,
            idSelector: (T) -> K
        ) {
            when (type) {
                ListModifyType.FULL -> {
                    // Built in a fresh map first, so a later duplicate ID overwrites the value but
                    // keeps the first position. For example, [a1, b, a2] gives [a2, b].
                    val newMap = linkedMapOf<K, T>()
                    data.forEach { newMap[idSelector(it)] = it }
                    cache.clear()
                    cache.putAll(newMap)
                    state.value = newMap.values.toList()
                }

                ListModifyType.ADD, ListModifyType.REPLACE -> {
                    // Upserts by ID: existing keys keep their position with the new value, and new
                    // keys go to the end.
                    data.forEach { cache[idSelector(it)] = it }
                    state.value = cache.values.toList()
                }

                ListModifyType.REMOVE -> {
                    // Removes by the ID of each given item, so only the ID has to match; unknown
                    // IDs are ignored.
                    data.forEach { cache.remove(idSelector(it)) }
                    state.value = cache.values.toList()
                }

                ListModifyType.NONE -> {}
            }
        }
    }
}
