/*
 * Shows the active call as a floating ConstraintLayout. It has a full-size video container, a
 * small 120x180 dp container at the top end, a background image, and a centered avatar with a name
 * line. On attach it reads the call from CallStore, builds one participant view for self and one
 * for the other user, and places them by media type and self status. It then launches three
 * main-thread coroutines that pass this view to collectors for camera status, the participant list
 * and self info. On detach it cancels those coroutines and empties both containers, so every
 * attach rebuilds the participant views. Once self status is Accept, tapping the small container
 * swaps the two participant views.
 */
package io.trtc.tuikit.atomicxcore.impl.view.call.float_

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.GestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStatus
import io.trtc.tuikit.atomicxcore.api.call.CallStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.view.activeCall
import io.trtc.tuikit.atomicxcore.impl.view.call.AvatarLoader
import io.trtc.tuikit.atomicxcore.impl.view.call.CallParticipantView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CallFloatView(context: Context) : ConstraintLayout(context) {
    /**
     * All child views and participant views are created with the application context, not the
     * context passed to the constructor.
     */
    private val appContext = context.applicationContext

    /**
     * Both are created in onAttachedToWindow and are null before the first attach;
     * setupBigVideoView and setupSmallVideoView return early on null.
     */
    internal var remoteView: CallParticipantView? = null
    internal var localView: CallParticipantView? = null

    // 视频区域
    private lateinit var bigVideoContainer: FrameLayout
    private lateinit var smallVideoContainer: FrameLayout
    /**
     * False means remote is in the big container and local in the small one. Each accepted tap
     * flips it, and an attach with status Accept resets it to false.
     */
    private var isSwapped = false

    // 中间状态（无视频）
    private lateinit var imageAvatar: ImageFilterView
    internal lateinit var textUserName: TextView
    private lateinit var imageBackground: ImageView
    /**
     * Parent job of the three collector coroutines, so a single cancel in onDetachedFromWindow
     * stops all of them.
     */
    private var observerJob: Job? = null

    /**
     * Maps a participant id to an avatar URL, looked up with getParticipantId(). It is kept here
     * so participant views created on a later attach receive it too.
     */
    private var participantsAvatar: Map<String, String> = emptyMap()

    internal val isRtl: Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    private val avatarLoader = AvatarLoader(context)

    /**
     * Builds every child view once, which sets all lateinit fields before any other method can
     * read them.
     */
    init {
        initViews()
    }

    // ----------------------------------------------------------------------------
    // internal methods
    // ----------------------------------------------------------------------------

    internal suspend fun observeCameraStatus() {
        DeviceStore.shared().deviceState.cameraStatus.collect(CameraStatusCollector(this))
    }

    internal suspend fun observeParticipants() {
        CallStore.shared.observerState.allParticipants.collect(ParticipantsCollector(this))
    }

    internal suspend fun observeSelfInfo() {
        CallStore.shared.observerState.selfInfo.collect(
            SelfInfoCollector(this)
        )
    }

    // ----------------------------------------------------------------------------
    // onAttachedToWindow onDetachedFromWindow
    // ----------------------------------------------------------------------------

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val selfId = CallStore.shared.observerState.selfInfo.value.id
        val inviterId = CallStore.shared.activeCall.inviterId
        // The first invitee is taken as the remote candidate; if inviteeIds is empty, first()
        // throws NoSuchElementException.
        val remoteId = CallStore.shared.activeCall.inviteeIds.first()
        localView = CallParticipantView(appContext, selfId).apply {
            setParticipantsAvatar(participantsAvatar)
        }
        // When self is that first invitee, the remote view shows the inviter instead. Example: A
        // invites B. On A's device remoteId B differs from self A, so remote is B; on B's device
        // remoteId equals self, so remote is inviter A.
        remoteView = CallParticipantView(appContext, if (selfId != remoteId) remoteId else inviterId).apply {
            setParticipantsAvatar(participantsAvatar)
        }
        val callMediaType = CallStore.shared.observerState.activeCall.value.mediaType
        val selfStatus = CallStore.shared.observerState.selfInfo.value.status

        // Audio hides both video containers and shows the avatar. In video, Accept puts remote big
        // and local small, while Waiting shows only the local preview in the big container with
        // the avatar over it. Any other status keeps the visibility set earlier.
        when (callMediaType) {
            CallMediaType.Audio -> {
                setAvatarVisible(true)
                bigVideoContainer.visibility = View.GONE
                smallVideoContainer.visibility = View.GONE
            }

            CallMediaType.Video -> {
                // Runs on every video attach and replaces the small container's previous touch
                // listener.
                attachTouchHandler(smallVideoContainer)
                bigVideoContainer.visibility = View.VISIBLE
                when (selfStatus) {
                    CallParticipantStatus.Accept -> {
                        setAvatarVisible(false)
                        smallVideoContainer.visibility = View.VISIBLE
                        setupBigVideoView(remoteView)
                        setupSmallVideoView(localView)
                        isSwapped = false
                    }

                    CallParticipantStatus.Waiting -> {
                        setAvatarVisible(true)
                        smallVideoContainer.visibility = View.GONE
                        setupBigVideoView(localView)
                    }

                    else -> {}
                }
            }

            else -> {}
        }

        // Runs after remoteView is created because it looks up the avatar by the remote
        // participant id.
        updateBackground()

        // A new scope is made on each attach and only its job is kept. Running on the main
        // dispatcher keeps collector-driven view changes on the UI thread.
        observerJob = CoroutineScope(Dispatchers.Main).launch {
            launch { observeCameraStatus() }
            launch { observeParticipants() }
            launch { observeSelfInfo() }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelled before the views are removed, so collectors cannot reposition views while they
        // are being torn down.
        observerJob?.cancel()
        remoteView?.let {
            removeFromParent(it)
            it.removeAllViews()
        }
        localView?.let {
            removeFromParent(it)
            it.removeAllViews()
        }
        bigVideoContainer.removeAllViews()
        smallVideoContainer.removeAllViews()
    }

    // ----------------------------------------------------------------------------
    // public methods
    // ----------------------------------------------------------------------------

    fun setParticipantsAvatar(avatars: Map<String, String>) {
        participantsAvatar = avatars
        remoteView?.setParticipantsAvatar(avatars)
        localView?.setParticipantsAvatar(avatars)
        updateBackground()

        val selfStatus = CallStore.shared.observerState.selfInfo.value.status
        val callMediaType = CallStore.shared.activeCall.mediaType
        when {
            selfStatus == CallParticipantStatus.Waiting -> setAvatarVisible(true)
            selfStatus == CallParticipantStatus.Accept && callMediaType == CallMediaType.Audio -> setAvatarVisible(true)
        }
    }

    // ----------------------------------------------------------------------------
    // private methods
    // ----------------------------------------------------------------------------

    internal fun setupBigVideoView(participantView: CallParticipantView?) {
        // The big container shows an 80 dp avatar shape, against 40 dp in the small one.
        if (participantView == null) return
        participantView.setAvatarShape(dpToPx(80f), dpToPx(80f), 12f)
        // Detaching first is required because Android throws IllegalStateException when adding a
        // view that already has a parent, for example during a swap.
        removeFromParent(participantView)
        bigVideoContainer.removeAllViews()
        bigVideoContainer.addView(participantView)
    }

    internal fun setupSmallVideoView(participantView: CallParticipantView?) {
        if (participantView == null) return
        // Edits the existing params in place, then assigns them back so the container requests a
        // new layout at the same 120x180 dp size set in initViews.
        smallVideoContainer.layoutParams?.width = dpToPx(120f)
        smallVideoContainer.layoutParams?.height = dpToPx(180f)
        smallVideoContainer.layoutParams = smallVideoContainer.layoutParams
        participantView.setAvatarShape(dpToPx(40f), dpToPx(40f), 12f)
        removeFromParent(participantView)
        smallVideoContainer.removeAllViews()
        smallVideoContainer.addView(participantView)
        smallVideoContainer.visibility = View.VISIBLE
    }

    /**
     * Children are added in drawing order: big container, small container, background image,
     * guideline, avatar, name. Later children draw on top, so a visible background image covers
     * both video containers.
     */
    private fun initViews() {
        setBackgroundColor(Color.TRANSPARENT)
        bigVideoContainer = FrameLayout(appContext).apply {
            visibility = View.GONE
        }
        val bigParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(bigVideoContainer, bigParams)

        smallVideoContainer = FrameLayout(appContext).apply {
            visibility = View.GONE
            setOnClickListener {
                val participant = CallStore.shared.observerState.selfInfo.value
                // Swapping is ignored until self status is Accept; while Waiting the small
                // container is hidden anyway.
                if (participant.status != CallParticipantStatus.Accept) return@setOnClickListener
                // Starting from isSwapped false: remote moves to the small container, which evicts
                // local; local then goes into the now-empty big container; the flag becomes true.
                if (isSwapped) {
                    setupSmallVideoView(localView)
                    setupBigVideoView(remoteView)
                } else {
                    setupSmallVideoView(remoteView)
                    setupBigVideoView(localView)
                }
                isSwapped = !isSwapped
            }
        }
        // Pinned to the parent's top and end, 100 dp down and 20 dp in; marginEnd and end follow
        // layout direction in RTL.
        val smallParams = LayoutParams(dpToPx(120f), dpToPx(180f)).apply {
            topMargin = dpToPx(100f)
            marginEnd = dpToPx(20f)
            topToTop = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        }
        addView(smallVideoContainer, smallParams)
        imageBackground = ImageView(appContext).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            visibility = View.GONE
        }
        val bgParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(imageBackground, bgParams)
        val topGuideline = Guideline(appContext).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
                orientation = LayoutParams.HORIZONTAL
            }
        }
        addView(topGuideline, topGuideline.layoutParams)
        // Places the guideline at 30% of this view's height; the avatar's top is aligned to it.
        topGuideline.setGuidelinePercent(0.3f)
        val avatarSize = dpToPx(100f)
        val cornerRadius = dpToPx(12f)
        imageAvatar = ImageFilterView(appContext).apply {
            id = View.generateViewId()
            visibility = View.GONE
            setRound(cornerRadius.toFloat())
        }
        val avatarParams = LayoutParams(avatarSize, avatarSize).apply {
            bottomMargin = cornerRadius
            topToTop = topGuideline.id
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        }
        addView(imageAvatar, avatarParams)
        textUserName = TextView(appContext).apply {
            visibility = View.GONE
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextColor(Color.WHITE)
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 18f)
        }
        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topToBottom = imageAvatar.id
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        }
        addView(textUserName, textParams)
    }

    /**
     * Here camera is true when the camera is OFF. In video calls the background appears only while
     * waiting with the camera off, hiding the local preview; any other media type always shows it.
     */
    internal fun updateBackground() {
        val selfStatus = CallStore.shared.observerState.selfInfo.value.status
        val camera = DeviceStore.shared().deviceState.cameraStatus.value == DeviceStatus.OFF

        when (CallStore.shared.activeCall.mediaType) {
            CallMediaType.Video -> {
                imageBackground.visibility =
                    if (selfStatus == CallParticipantStatus.Waiting && camera) View.VISIBLE else View.GONE
            }

            else -> imageBackground.visibility = View.VISIBLE
        }

        // If remoteView is null or the id has no entry, nothing is loaded and the image keeps its
        // previous content, yet the colour filter below is still applied.
        val avatarUrl = participantsAvatar[remoteView?.getParticipantId()]
        if (avatarUrl != null) {
            avatarLoader.loadAvatar(imageBackground, avatarUrl, 25)
        }
        imageBackground.setColorFilter(0x8022262E.toInt())
    }

    private fun attachTouchHandler(layout: FrameLayout) {
        val listener = FloatGestureListener(layout, this)
        val gestureDetector = GestureDetector(appContext, listener)
        // The gesture detector receives every touch on the container, and its return value decides
        // whether the event is consumed.
        layout.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
    }

    private fun removeFromParent(view: View?) {
        if (view?.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 12 dp at density
     * 2.625 gives 31.5 + 0.5 = 32 px.
     */
    private fun dpToPx(dp: Float): Int {
        val density = appContext.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * The avatar and the name always change visibility together. The remote avatar is loaded only
     * when showing it and a URL exists, so hiding it does not clear the image.
     */
    internal fun setAvatarVisible(visible: Boolean) {
        imageAvatar.visibility = if (visible) View.VISIBLE else View.GONE
        textUserName.visibility = if (visible) View.VISIBLE else View.GONE
        val userName = remoteView?.getParticipantId()
        val avatarUrl = participantsAvatar[userName]
        if (visible && avatarUrl != null) {
            avatarLoader.loadAvatar(imageAvatar, avatarUrl)
        }
    }
}
