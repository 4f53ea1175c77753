package io.trtc.tuikit.atomicxcore.api.view

import android.content.Context
import android.widget.FrameLayout

/** The view a camera preview is drawn in (DeviceStore.startCameraTest). */
class CameraView(context: Context) : FrameLayout(context)
