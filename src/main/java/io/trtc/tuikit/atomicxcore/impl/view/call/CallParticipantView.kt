/*
 * Renders one call participant as a tile. The tile stacks a ConstraintLayout of background image,
 * video surface, avatar, waiting animation, name, microphone volume icon and network quality icon.
 * The constructor only builds the hidden view tree. Attaching to a window binds video through the
 * call engine, fetches the participant's nickname and avatar, and starts coroutines that collect
 * CallStore and DeviceStore state. Each collector writes into the shared participantInfo and then
 * calls a refresh method that derives every visibility from it. Detaching cancels those
 * collectors, and icon and animation setters only take effect at the next update that reads them.
 */
package io.trtc.tuikit.atomicxcore.impl.view.call

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.common.TUIVideoView
import com.tencent.cloud.tuikit.engine.impl.call.TUICallEngineJni
import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStatus
import io.trtc.tuikit.atomicxcore.api.call.CallStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality
import io.trtc.tuikit.atomicxcore.api.view.VolumeLevel
import io.trtc.tuikit.atomicxcore.api.view.activeCall
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.ai.AiLogUtil

import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CallParticipantView(context: Context, participantId: String) : FrameLayout(context) {
    private val logger = LoggerFactory.getLogger("CallParticipantView", "file", "AtomicXCore-Call", "CallParticipantView")
    /**
     * The application context creates every child view and the call engine instance, so the tile
     * never passes its own Context to them.
     */
    private val appContext = context.applicationContext
    /**
     * Every image in the tile is loaded through this single loader: avatar, background, waiting
     * animation, volume and network icons.
     */
    private val imageLoader: AvatarLoader = AvatarLoader(context)
    /**
     * Local mutable state for this tile; only id is set at construction, while name, avatar,
     * status, camera, microphone and volume are filled later by the friend lookup and the
     * collectors.
     */
    private val participantInfo = CallParticipantInfo()
    /**
     * Parent of all collector coroutines, created on each attach and cancelled on detach so the
     * flows stop updating a detached view.
     */
    private var collectJob: Job? = null
    private var avatarEnabled = true

    /**
     * Passed unchecked to the loader whenever a remote participant is in Waiting status, so it
     * should be set before that state arrives.
     */
    private var waitingAnimationPath: String = ""
    /**
     * Until setVolumeLevelIcons is called every lookup yields null, which keeps the microphone
     * icon hidden.
     */
    private var volumeLevelIcons: Map<VolumeLevel, String?> = mapOf()
    /**
     * A quality with no entry here leaves the network icon unchanged rather than hiding it.
     */
    private var networkQualityIcons: Map<NetworkQuality, String?> = mapOf()

    private val videoView: TUIVideoView
    private val imageBackground: ImageView
    private val imageAvatar: ImageFilterView
    private val imageAudioInput: ImageView
    private val imageWaiting: ImageView
    private val textName: TextView
    private val imageNetworkQuality: ImageView

    init {
        /**
         * User ID
         */
        participantInfo.id = participantId
        logger.log(0, "init view, participantId=${participantInfo.id}")
        // Children are added in back-to-front order, so the video covers the background and the
        // avatar, waiting animation and labels draw on top of the video.
        val rootView = ConstraintLayout(appContext)
        addView(rootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        /**
         * Background image
         */
        imageBackground = ImageView(appContext).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            visibility = GONE
        }
        rootView.addView(imageBackground, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ))
        /**
         * Video view
         */
        videoView = TUIVideoView(appContext).apply {
            visibility = GONE
        }
        rootView.addView(videoView, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ))
        /**
         * Avatar image
         */
        imageAvatar = ImageFilterView(appContext).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            visibility = GONE
        }
        // Starts full size; the four parent constraints keep it centred when setAvatarShape later
        // shrinks it.
        val avatarLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        rootView.addView(imageAvatar, avatarLayoutParams)
        /**
         * Waiting animation image
         */
        imageWaiting = ImageView(appContext).apply {
            visibility = GONE
        }
        // A 64dp square centred in the tile by constraints to all four parent edges.
        val waitingLayoutParams = ConstraintLayout.LayoutParams(dpToPx(64f), dpToPx(64f)).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        rootView.addView(imageWaiting, waitingLayoutParams)
        /**
         * User name
         */
        textName = TextView(appContext).apply {
            // A generated id is needed so the microphone icon can anchor its start to the end of
            // this text.
            id = generateViewId()
            visibility = VISIBLE
            setBackgroundColor(0x0000000)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextColor(0xFFFFFFFF.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        // Pinned to the bottom-start corner with a 10dp start and 8dp bottom margin; WRAP_CONTENT
        // width with single-line ellipsizing truncates long names.
        val nameLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = dpToPx(10f)
            bottomMargin = dpToPx(8f)
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }
        rootView.addView(textName, nameLayoutParams)
        /**
         * Microphone volume image
         */
        imageAudioInput = ImageView(appContext).apply {
            id = generateViewId()
            visibility = GONE
        }
        // Chained after the name, and the network icon is chained after this one; when this view
        // is GONE, ConstraintLayout collapses it, so the network icon sits right after the name.
        val audioInputLayoutParams = ConstraintLayout.LayoutParams(dpToPx(24f), dpToPx(24f)).apply {
            marginStart = dpToPx(4f)
            bottomMargin = dpToPx(8f)
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToEnd = textName.id
        }
        rootView.addView(imageAudioInput, audioInputLayoutParams)
        /**
         * Network quality image
         */
        imageNetworkQuality = ImageView(appContext).apply {
            visibility = GONE
        }
        val networkQualityLayoutParams = ConstraintLayout.LayoutParams(dpToPx(24f), dpToPx(24f)).apply {
            marginStart = dpToPx(4f)
            bottomMargin = dpToPx(8f)
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToEnd = imageAudioInput.id
        }
        rootView.addView(imageNetworkQuality, networkQualityLayoutParams)
    }

    /**
     * Returns the id fixed at construction; no other code here changes it.
     */
    fun getParticipantId(): String = participantInfo.id

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Read once per attach; it decides both the video binding path and whether the self-info
        // collector is started below.
        val currentUserId = CallStore.shared.observerState.selfInfo.value.id
        // With no logged-in id only a log entry is written, but the friend lookup and the
        // collectors still run.
        if (currentUserId.isEmpty()) {
            AiLogUtil.logMessage("Invalid login userId", "", logger, "message", 2)
        }else if (currentUserId == participantInfo.id) {
            // The local preview is bound through the engine's experimental JSON API, passing the
            // native address of videoView; only JSONObject.put can raise the caught JSONException.
            if (CallStore.shared.activeCall.mediaType != CallMediaType.Audio) {
                try {
                    val params = JSONObject()
                    params.put("videoView", TUICallEngineJni.getJObjectAddress(videoView))
                    val jsonObject = JSONObject()
                    jsonObject.put("api", "setLocalView")
                    jsonObject.put("params", params)
                    val engine = TUICallEngine.createInstance(appContext)
                    engine.callExperimentalAPI(jsonObject.toString())
                } catch (e: JSONException) {
                    logger.log(2, "setLocalView fail, e=${e.message}")
                }
            }
            // Seeds camera and microphone from the current device values, because the collectors
            // ignore UNKNOWN and might not emit a usable value right away.
            participantInfo.isCameraOpened = DeviceStore.shared().deviceState.cameraStatus.value == DeviceStatus.ON
            participantInfo.isMicrophoneOpened = DeviceStore.shared().deviceState.microphoneStatus.value == DeviceStatus.ON
            logger.log(0, "isCameraOpened = ${participantInfo.isCameraOpened}")

            // Applies the seeded camera state before any collector runs, so the own tile shows
            // video or avatar immediately.
            refreshState()
        }else {
            if (CallStore.shared.activeCall.mediaType != CallMediaType.Audio) {
                val engine = TUICallEngine.createInstance(appContext)
                // Remote tiles ask the engine to render this participant's stream into videoView;
                // audio-only calls skip binding, so the video stays GONE.
                engine.startRemoteView(participantInfo.id, videoView, RemoteViewCallback(this))
            }
        }
        var userInfo: V2TIMUserFullInfo? = null
        val userIdList = mutableListOf<String>()
        userIdList.add(participantInfo.id)
        // Looks up a one-element id list; onSuccess uses only the first result, and a missing
        // profile sets name and avatar URL to empty strings.
        V2TIMManager.getFriendshipManager().getFriendsInfo(userIdList, object : V2TIMValueCallback<List<V2TIMFriendInfoResult>> {
            override fun onSuccess(friendInfoResults: List<V2TIMFriendInfoResult>?) {
                userInfo = friendInfoResults?.firstOrNull()?.friendInfo?.userProfile
                participantInfo.name = userInfo?.nickName ?: ""
                participantInfo.avatarURL = userInfo?.faceUrl ?: ""
                updateAvatarVisibility()
                updateBackground()
                // Falls back to the raw id when the nickname is null or empty; onError leaves the
                // name text as it was.
                textName.text = if (userInfo?.nickName.isNullOrEmpty()) participantInfo.id else userInfo?.nickName
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
        // A fresh Main-dispatcher scope per attach keeps all view mutations on the UI thread, and
        // cancelling collectJob cancels every child launch.
        collectJob = CoroutineScope(Dispatchers.Main).launch {
            launch { observeNetworkQualities() }
            launch { observeAllParticipants() }
            launch { observeSpeakerVolumes() }
            launch { observeMicrophoneStatus() }
            launch { observeCameraStatus() }
            // Only the own tile follows selfInfo, so its name can be overwritten by either this
            // collector or observeAllParticipants, whichever emits last.
            if (participantInfo.id == currentUserId) {
                launch { observeSelfInfo() }
            }
        }
    }
    private suspend fun observeCameraStatus() {
        DeviceStore.shared().deviceState.cameraStatus.collect { cameraStatus ->
            if (cameraStatus != DeviceStatus.UNKNOWN && participantInfo.id == CallStore.shared.observerState.selfInfo.value.id) {
                participantInfo.isCameraOpened = cameraStatus == DeviceStatus.ON
                refreshState()
            }
        }
    }
    private suspend fun observeMicrophoneStatus() {
        DeviceStore.shared().deviceState.microphoneStatus.collect { microphoneStatus ->
            if (microphoneStatus != DeviceStatus.UNKNOWN && participantInfo.id == CallStore.shared.observerState.selfInfo.value.id) {
                participantInfo.isMicrophoneOpened = microphoneStatus == DeviceStatus.ON
                // Redraws with the last received volume so the mute icon appears or clears at
                // once, without waiting for a new volume event.
                updateAudioInputIcon(participantInfo.receivedVolume)
            }
        }
    }
    /**
     * Handle network quality changes
     */
    private suspend fun observeNetworkQualities() {
        CallStore.shared.observerState.networkQualities.collect { networkQualities ->
            networkQualityIcons[networkQualities[participantInfo.id]]?.let {
                imageLoader.loadImage(imageNetworkQuality, it)
                imageNetworkQuality.visibility = VISIBLE
            }
        }
    }
    /**
     * Handle all participants change event
     */
    private suspend fun observeAllParticipants() {
        CallStore.shared.observerState.allParticipants.collect { allUser ->
            for (participantInfo in allUser) {
                if (participantInfo.id != this@CallParticipantView.participantInfo.id) {
                    continue
                }
                textName.text = participantInfo.name
                this@CallParticipantView.participantInfo.status = participantInfo.status
                // Remote camera state comes from the participant list, while the own camera state
                // is driven only by DeviceStore.
                if (participantInfo.id != CallStore.shared.observerState.selfInfo.value.id) {
                    this@CallParticipantView.participantInfo.isCameraOpened = participantInfo.isCameraOpened
                }
                refreshState()
                break
            }
        }
    }
    /**
     * Handle self participant info change
     */
    private suspend fun observeSelfInfo() {
        CallStore.shared.observerState.selfInfo.collect { selfInfo ->
            textName.text = selfInfo.remark.ifEmpty { selfInfo.name };
        }
    }
    /**
     * Handle speaker volume change event
     */
    private suspend fun observeSpeakerVolumes() {
        CallStore.shared.observerState.speakerVolumes.collect { volumes ->
            volumes[participantInfo.id]?.let { volume ->
                participantInfo.receivedVolume = volume
                updateAudioInputIcon(participantInfo.receivedVolume)
            }
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the collectors stop here; the video binding made on attach is not undone in this
        // method.
        collectJob?.cancel()
    }
    /**
     * Set the URLs of network quality image
     * @param icons the image URL for each network quality
     */
    fun setNetworkQualityIcons(icons: Map<NetworkQuality, String>) {
        networkQualityIcons = icons
    }
    /**
     * Set the avatar image for the participant corresponding to the user ID.
     * @param avatars avatar URLs keyed by user ID
     */
    fun setParticipantsAvatar(avatars: Map<String, String>) {
        // An id missing from the map clears the avatar URL, which switches the background to the
        // colour-filter fallback.
        participantInfo.avatarURL = avatars[participantInfo.id] ?: ""
        updateAvatarVisibility()
        updateBackground()
    }
    /**
     * Set the URLs of microphone volume image
     * @param icons the image URL for each volume level
     */
    fun setVolumeLevelIcons(icons: Map<VolumeLevel, String>) {
       volumeLevelIcons = icons
    }
    /**
     * In the waiting state, the UI will display this animation.
     * @param path path of the animation resource
     */
    fun setWaitingAnimation(path: String) {
        // Read by refreshState, so it applies on the next status update.
        waitingAnimationPath =  path
    }

    /**
     * Shows the microphone icon matching the mute state and the given volume.
     */
    private fun updateAudioInputIcon(volume: Int) {
        // The copy is used only to compare ids.
        val selfInfo = CallStore.shared.observerState.selfInfo.value.copy()
        // The mute icon is shown only on the own tile; a remote participant with the microphone
        // off falls through to the volume branches.
        if (!participantInfo.isMicrophoneOpened && participantInfo.id == selfInfo.id) {
            val iconUrl = volumeLevelIcons[VolumeLevel.Mute]
            if (iconUrl != null) {
                imageLoader.loadImage(imageAudioInput, iconUrl)
                imageAudioInput.visibility = VISIBLE
            } else {
                imageAudioInput.visibility = GONE
            }
        } else if (volume > 10) {
            val peakThreshold = 75
            val highThreshold = 50
            val mediumThreshold = 25
            val voiceLevel = when {
                volume > peakThreshold -> VolumeLevel.Peak
                volume > highThreshold -> VolumeLevel.High
                volume > mediumThreshold -> VolumeLevel.Medium
                else -> VolumeLevel.Low
            }
            val iconUrl = volumeLevelIcons[voiceLevel]
            // Unlike the mute branch, an empty URL here is treated as missing and hides the icon.
            if (!iconUrl.isNullOrEmpty()) {
                imageLoader.loadImage(imageAudioInput, iconUrl)
                imageAudioInput.visibility = VISIBLE
            } else {
                imageAudioInput.visibility = GONE
            }
        } else {
            imageAudioInput.visibility = GONE
        }
    }
    /**
     * The avatar view becomes visible whenever the camera is off, even with an empty URL, in which
     * case it keeps whatever image it last loaded.
     */
    private fun updateAvatarVisibility() {
        if (!participantInfo.isCameraOpened && avatarEnabled) {
            if (participantInfo.avatarURL.isNotEmpty()) {
                imageLoader.loadImage(imageAvatar, participantInfo.avatarURL)
            }
            imageAvatar.visibility = VISIBLE
        } else {
            imageAvatar.visibility = GONE
        }
    }
    private fun refreshState() {
        updateAvatarVisibility()
        updateBackground()
        // The waiting animation is managed only on remote tiles; the own tile never changes
        // imageWaiting.
        if (CallStore.shared.observerState.selfInfo.value.id != participantInfo.id) {
            if (participantInfo.status == CallParticipantStatus.Waiting) {
                imageLoader.loadImage(imageWaiting, waitingAnimationPath);
                imageWaiting.visibility = VISIBLE
            } else {
                imageWaiting.visibility = GONE
            }
        }
        // Audio-only calls return before touching videoView, so it stays GONE as set in the
        // constructor.
        if (CallStore.shared.activeCall.mediaType == CallMediaType.Audio) {
            return
        }
        if (participantInfo.isCameraOpened) {
            videoView.visibility = VISIBLE
        } else {
            videoView.visibility = GONE
        }
    }
    /**
     * Hidden while the camera is on; otherwise it shows the avatar image, loaded with an extra
     * argument of 25, or a tint filter when no avatar URL exists.
     */
    private fun updateBackground() {
        if (participantInfo.isCameraOpened) {
            imageBackground.visibility = GONE
            return
        }
        imageBackground.visibility = VISIBLE
        if (participantInfo.avatarURL.isNotEmpty()) {
            // Clears any earlier tint so a newly set avatar is not drawn darkened.
            imageBackground.clearColorFilter()
            imageLoader.loadImage(imageBackground, participantInfo.avatarURL, 25)
        } else {
            imageBackground.setColorFilter(0x8022262E.toInt());
        }
    }
    /**
     * Rounds to the nearest pixel: 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which
     * truncates to 26.
     */
    private fun dpToPx(dp: Float) = (dp * appContext.resources.displayMetrics.density + 0.5f).toInt()
    /**
     * Resizes the avatar, rounds its corners by radius and re-enables it, then re-evaluates its
     * visibility.
     */
    fun setAvatarShape(width: Int, height: Int, radius: Float) {
        avatarEnabled = true
        imageAvatar.layoutParams?.let {
            it.width = width
            it.height = height
        }
        imageAvatar.setRound(radius)
        // Reassigning the same params object triggers a layout pass, so the width and height
        // changed in place take effect.
        imageAvatar.layoutParams = imageAvatar.layoutParams
        updateAvatarVisibility()
    }
    companion object {
        const val ZERO = 0
    }
}
