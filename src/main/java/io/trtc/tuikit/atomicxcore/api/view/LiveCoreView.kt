package io.trtc.tuikit.atomicxcore.api.view

import android.content.Context
import android.widget.FrameLayout
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDefine
import io.trtc.tuikit.atomicxcore.impl.view.live.LiveRoomController
import io.trtc.tuikit.atomicxcore.impl.view.live.launchCoreViewLifecycle
import io.trtc.tuikit.atomicxcore.impl.view.live.launchCoreViewRefresh
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext

/** The view of one live: its controller pushes the live, seat, device, co-host, co-guest and battle stores' state into [coreState]. */
class LiveCoreView(context: Context) : FrameLayout(context) {
    private val controller = LiveRoomController()
    private val scope = CoroutineScope(Dispatchers.Main + controller.job)
    private var liveJob: Job? = null

    init {
        scope.launchCoreViewLifecycle(this)
    }

    val coreState: LiveCoreViewDefine.CoreState
        get() = controller.coreState

    /** The live to show; set again, the view shows the new one. */
    fun setLiveID(liveID: String) {
        controller.liveId = liveID
        liveJob?.let { it.cancel(); scope.launchCoreViewRefresh(this) }
    }

    internal suspend fun collectLiveState() {
        liveJob = currentCoroutineContext()[Job]
        controller.collectLiveState()
    }

    internal suspend fun collectDeviceState() = controller.collectDeviceState()

    /** Shows the live set last: its live collectors start again. */
    internal suspend fun refreshCoreView() = collectLiveState()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        controller.job.cancel()
    }
}
