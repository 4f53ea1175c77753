/*
 * Holds call state in mutable flows and exposes them read-only through observerState, while
 * forwarding call actions and recent-call queries to the engine from createInstance(context). Each
 * request carries a callback object that receives this store or the caller's completion handler.
 * Building the store registers an engine observer and a TRTC listener. It also starts collecting
 * login user info and reapplies the saved cellular-fallback setting. upsertParticipant and
 * removeParticipant maintain the participant set, with new entries completed by
 * FriendInfoCallback. resetCallState stops the duration ticker and returns state to defaults.
 * calls and join are refused unless the self status is None.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.common.ContextProvider
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.call.CallDirection
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import io.trtc.tuikit.atomicxcore.api.call.CallListener
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallParams
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStatus
import io.trtc.tuikit.atomicxcore.api.call.CallState
import io.trtc.tuikit.atomicxcore.api.call.CallStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics
import io.trtc.tuikit.atomicxcore.impl.common.DataReport
import io.trtc.tuikit.atomicxcore.impl.common.ModuleType
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

class CallStoreImpl : CallStore() {

    /**
     * Read-only views of the state flows below, built once in init so observers never hold the
     * mutable flows.
     */
    private val observerState: CallState

    override fun getObserverState(): CallState = observerState

    companion object {
        /**
         * Created on first access; SYNCHRONIZED makes concurrent first calls share a single
         * construction.
         */
        val instance: CallStoreImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CallStoreImpl() }
    }

    /**
     * May be null; each use of it for preferences is null-safe.
     */
    private val context: Context? = ContextProvider.getApplicationContext()

    /**
     * Empty starting call info: blank strings, no participants, direction Unknown, and zero for
     * both numeric fields.
     */
    internal val callInfoState = MutableStateFlow(
        CallInfo("", "", "", LinkedHashSet<String>(), "", null, CallDirection.Unknown, 0L, 0L)
    )

    internal val invitedIdsState = MutableStateFlow(LinkedHashSet<CallInfo>())

    private val callIdState = MutableStateFlow("")

    /**
     * Status None marks this user as idle; calls and join check it before doing anything.
     */
    internal val selfInfoState = MutableStateFlow(
        CallParticipantInfo("", "", "", "", CallParticipantStatus.None, false, false)
    )
    /**
     * Offline-push channel IDs, written only through setOfflinePushChannelIDs in
     * callExperimentalAPI.
     */
    internal val channelIds = ChannelIdHolder()
    internal val listenerHub = RoomListenerRegistry<CallListener>()

    /**
     * CallDurationTicker reposts through this handler with a null-safe call, so setting it to null
     * also stops a tick that is already running from scheduling another.
     */
    internal var tickHandler: Handler? = null
    /**
     * Owns the looper behind tickHandler and is quit in resetCallState.
     */
    internal var tickerThread: HandlerThread? = null

    /**
     * Ordered set of participants; updates rebuild it as a LinkedHashSet so insertion order
     * survives.
     */
    internal val participantsState = MutableStateFlow(LinkedHashSet<CallParticipantInfo>())

    internal val participantMapState = MutableStateFlow<Map<String, Int>>(LinkedHashMap())

    internal val callExtrasState = MutableStateFlow<Map<String, NetworkQuality>>(LinkedHashMap())

    /**
     * observerState is assigned before any listener is registered, so it is already set when
     * engine or login callbacks first reach this store.
     */
    init {
        observerState = CallState(
            callInfoState.asStateFlow(),
            invitedIdsState.asStateFlow(),
            callIdState.asStateFlow(),
            selfInfoState.asStateFlow(),
            participantsState.asStateFlow(),
            participantMapState.asStateFlow(),
            callExtrasState.asStateFlow()
        )

        // Both handlers receive this store instance.
        val observer = RequestActionMapping(this)
        val trtcListener = TrtcListener(this)

        TUICallEngine.createInstance(context).addObserver(observer)
        TUICallEngine.createInstance(context).getTRTCCloudInstance().addListener(trtcListener)
        // Each login user info value is handed to LoginInfoCollector on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            LoginStore.shared.loginState.loginUserInfo.collect(LoginInfoCollector(this@CallStoreImpl))
        }
        // The saved setting defaults to false and is reapplied to the TRTC instance at startup;
        // enableCellularFallback then writes the same value back.
        val sharedPreferences = ContextProvider.getApplicationContext()
            .getSharedPreferences("call_store_prefs", Context.MODE_PRIVATE)
        val isCellularFallbackEnabled = sharedPreferences?.getBoolean("callEnableSmartCellularSwitchModeKey", false) ?: false
        enableCellularFallback(isCellularFallbackEnabled)
    }

    override fun addListener(listener: CallListener) {
        listenerHub.addListener(listener)
    }

    override fun removeListener(listener: CallListener) {
        listenerHub.removeListener(listener)
    }

    /**
     * A null or empty id is ignored. A known id has only its status replaced in place. An unknown
     * id is not added here: FriendInfoCallback adds it after the friend lookup, whether that
     * lookup succeeds or fails.
     */
    internal fun upsertParticipant(participantId: String?, status: CallParticipantStatus) {
        if (participantId.isNullOrEmpty()) return
        val existing = participantsState.value.firstOrNull { it.id == participantId }
        if (existing == null) {
            val participantInfoGet = CallParticipantInfo()
            participantInfoGet.id = participantId
            participantInfoGet.status = status
            // Try to get the full user info of the participant
            val friendInfoCallback = FriendInfoCallback(this, participantInfoGet)
            // The lookup takes a list, so the single id is wrapped in one.
            val idList: MutableList<String> = ArrayList()
            idList.add(participantInfoGet.id)
            V2TIMManager.getFriendshipManager().getFriendsInfo(idList,
                FriendInfoValueCallback(friendInfoCallback)
            )
        } else {
            // Mapping and collecting into a LinkedHashSet keeps the participant in its original
            // position.
            participantsState.update { current ->
                current.map { item ->
                    if (item.id == participantId) item.copy(status = status) else item
                }.toCollection(LinkedHashSet())
            }
        }
    }

    /**
     * Nothing changes if the id is absent; the set is rebuilt without the matching entry and keeps
     * its order.
     */
    internal fun removeParticipant(participantId: String?) {
        if (participantId.isNullOrEmpty()) return
        participantsState.value = participantsState.value.filter { it.id != participantId }.toCollection(LinkedHashSet())
    }

    /**
     * The ticker is stopped first: pending ticks are removed and the handler is cleared before the
     * duration is touched, so no later tick can increment the reset value.
     */
    internal fun resetCallState() {
        tickHandler?.removeCallbacksAndMessages(null)
        tickHandler = null
        tickerThread?.quitSafely()
        tickerThread = null
        callInfoState.update { it.copy(duration = 0) }
        // Camera and microphone are closed only when the device store reports them ON.
        if (DeviceStore.shared().deviceState.cameraStatus.value == DeviceStatus.ON) {
            DeviceStore.shared().closeLocalCamera()
        }
        if (DeviceStore.shared().deviceState.microphoneStatus.value == DeviceStatus.ON) {
            DeviceStore.shared().closeLocalMicrophone()
        }
        callInfoState.value = CallInfo()
        // Id and profile fields of self are kept; only status and the device flags return to idle,
        // so calls and join are accepted again.
        selfInfoState.update { it.copy(status = CallParticipantStatus.None, isCameraOpened = false, isMicrophoneOpened = false) }
        participantsState.value = LinkedHashSet()
        participantMapState.value = LinkedHashMap()
        callExtrasState.value = LinkedHashMap()
    }

    /**
     * Refused with ERROR_REQUEST_REFUSED while the self status is not None. Otherwise the call
     * goes to the engine, and the outcome is handled in CallsCallback.
     */
    override fun calls(
        participantIds: List<String>,
        mediaType: CallMediaType,
        params: CallParams?,
        completion: CompletionHandler?
    ) {
        // Level 0 is used for normal traces and level 2 for failures throughout this store.
        CallLogger.log(0, "calls, participantIds: $participantIds mediaType: $mediaType params: $params")
        DataReport.reportAtomicMetrics(AtomicMetrics.CALL)
        if (selfInfoState.value.status != CallParticipantStatus.None) {
            completion?.onFailure(
                TUICallDefine.ERROR_REQUEST_REFUSED,
                "calls failed: Status: Waiting/Accept. Do not call repeatedly"
            )
            return
        }
        val userId: String = selfInfoState.value.id
        // Self is removed and duplicates dropped while order is kept, e.g. self "a" with
        // ["b","a","c","b"] gives ["b","c"].
        val realParticipantIds = participantIds.filter { it != userId }.distinct()
        var type = TUICallDefine.MediaType.Unknown
        // Any media type other than Audio or Video is sent as Unknown.
        when (mediaType) {
            CallMediaType.Audio -> type = TUICallDefine.MediaType.Audio
            CallMediaType.Video -> type = TUICallDefine.MediaType.Video
            else -> {}
        }
        TUICallEngine.createInstance(context).calls(realParticipantIds, type,
            CallParamsConverter.convert(params), CallsCallback(this, completion, realParticipantIds, mediaType, userId, params))
    }

    /**
     * Refused on the same self-status rule as calls. The scene is registered under the call id
     * before the engine join starts.
     */
    override fun join(callId: String, completion: CompletionHandler?) {
        CallLogger.log(0, "join, callId: $callId")
        if (selfInfoState.value.status != CallParticipantStatus.None) {
            completion?.onFailure(
                TUICallDefine.ERROR_REQUEST_REFUSED,
                "join failed: Status: Waiting/Accept. Do not join repeatedly"
            )
            return
        }
        StoreRegistry.getInstance().setScene(callId, ModuleType.CALL)
        TUICallEngine.createInstance(context).join(
            callId, JoinCallback(this, completion, callId)
        )
    }

    /**
     * accept, reject and hangup check no local state; the engine's result reaches the caller
     * through the wrapping callback.
     */
    override fun accept(completion: CompletionHandler?) {
        CallLogger.log(0, "accept")
        TUICallEngine.createInstance(context).accept(AcceptCallback(completion))
    }

    override fun reject(completion: CompletionHandler?) {
        CallLogger.log(0, "reject")
        TUICallEngine.createInstance(context).reject(RejectCallback(completion))
    }

    override fun hangup(completion: CompletionHandler?) {
        CallLogger.log(0, "hangup")
        TUICallEngine.createInstance(context).hangup(HangupCallback(completion))
    }

    /**
     * Unlike calls, the ids are passed as given, without removing self or duplicates.
     */
    override fun invite(
        participantIds: List<String>,
        params: CallParams?,
        completion: CompletionHandler?
    ) {
        CallLogger.log(0, "invite, participantIds: $participantIds params: $params")
        TUICallEngine.createInstance(context).inviteUser(
            participantIds, CallParamsConverter.convert(params), InviteCallback(completion)
        )
    }

    /**
     * Two APIs are handled locally, and any other api value, including a missing one, goes
     * unchanged to the TRTC instance. Malformed JSON is caught and logged at level 2. Example:
     * {"api":"enableCellularFallback","params":{"enable":true}} turns fallback on.
     */
    override fun callExperimentalAPI(jsonStr: String) {
        try {
            val json = JSONObject(jsonStr)
            val api = json.optString("api", "")

            when (api) {
                "enableCellularFallback" -> {
                    val params = json.optJSONObject("params")
                    // A missing params object or enable key means false, so fallback is switched
                    // off.
                    val enable = params?.optBoolean("enable", false) ?: false
                    enableCellularFallback(enable)
                }

                "setOfflinePushChannelIDs" -> {
                    val params = json.optJSONObject("params")
                    // Without a params object nothing is changed.
                    params?.let { applyChannelIds(it) }
                }

                else -> {
                    TUICallEngine.createInstance(context).getTRTCCloudInstance().callExperimentalAPI(jsonStr)
                }
            }
        } catch (e: Exception) {
            CallLogger.log(2, "callExperimentalAPI failed: ${e.message}")
        }
    }

    /**
     * Only keys that are present are written, so {"fcmChannelID":"x"} changes the FCM id and
     * leaves the Xiaomi and OPPO ids as they were.
     */
    private fun applyChannelIds(json: JSONObject) {
        if (json.has("xiaomiChannelID")) {
            channelIds.xiaomiChannelId = json.optString("xiaomiChannelID", "")
        }
        if (json.has("oppoChannelID")) {
            channelIds.oppoChannelId = json.optString("oppoChannelID", "")
        }
        if (json.has("fcmChannelID")) {
            channelIds.fcmChannelId = json.optString("fcmChannelID", "")
        }
    }

    /**
     * Builds {"api":"setMultipathTransportConfig","params":{"enable":<enable>}} for the TRTC
     * instance. The preference is stored only if that call returns without throwing, and init
     * reapplies it on the next start.
     */
    private fun enableCellularFallback(enable: Boolean) {
        try {
            val paramsJson = JSONObject().apply {
                put("enable", enable)
            }
            val apiJson = JSONObject().apply {
                put("api", "setMultipathTransportConfig")
                put("params", paramsJson)
            }
            val sharedPreferences = context?.getSharedPreferences("call_store_prefs", Context.MODE_PRIVATE)
            TUICallEngine.createInstance(context).getTRTCCloudInstance().callExperimentalAPI(apiJson.toString())
            sharedPreferences?.edit()?.putBoolean("callEnableSmartCellularSwitchModeKey", enable)?.apply()
            CallLogger.log(0, "enableCellularFallback success with enable=$enable")
        } catch (e: Exception) {
            CallLogger.log(2, "enableCellularFallback failed: ${e.message}")
        }
    }

    override fun deleteRecentCalls(callIdList: List<String>, completion: CompletionHandler?) {
        CallLogger.log(0, "deleteRecentCalls, callIdList: $callIdList")
        // DeleteRecentCallsCallback receives this store along with the completion handler.
        TUICallEngine.createInstance(context).deleteRecordCalls(callIdList, DeleteRecentCallsCallback(this, completion))
    }

    override fun queryRecentCalls(cursor: String, count: Int, completion: CompletionHandler?) {
        CallLogger.log(0, "queryRecentCalls, cursor: $cursor count $count")
        // The engine is queried with a null first argument, and results come back through
        // QueryRecentCallsCallback.
        TUICallEngine.createInstance(context).queryRecentCalls(null,
            QueryRecentCallsCallback(this, completion)
        )
    }

}
