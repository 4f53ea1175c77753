package io.trtc.tuikit.atomicxcore.api.view

import android.content.Context
import android.widget.FrameLayout
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDefine
import io.trtc.tuikit.atomicxcore.impl.view.live.LiveRoomController

/** The view of one live: its controller pushes the live, seat, device, co-host, co-guest and battle stores' state into [coreState]. */
class LiveCoreView(context: Context) : FrameLayout(context) {
    private val controller = LiveRoomController()

    val coreState: LiveCoreViewDefine.CoreState
        get() = controller.coreState

    /** Set right after creating the view: the controller's collectors read it when they start. */
    fun setLiveID(liveID: String) {
        controller.liveId = liveID
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        controller.job.cancel()
    }
}
