/*
 * Drags a child view within the float view, clamping its position to the float view's bounds, and
 * turns a single tap into the child's click.
 */
package io.trtc.tuikit.atomicxcore.impl.view.call.float_

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/** Drags the small video window inside the float view; a tap clicks it (swaps the windows). */
internal class FloatGestureListener(
    private val layout: View,
    private val floatView: CallFloatView
) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapUp(e: MotionEvent): Boolean = layout.performClick()

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val maxX = (floatView.width - layout.width).toFloat().coerceAtLeast(0f)
        val maxY = (floatView.height - layout.height).toFloat().coerceAtLeast(0f)
        // distanceX is the previous position minus the current one, hence the subtraction; e.g.
        // left 150, maxX 200, finger moved 80 right: 230 clamps to 200, so the translation is 50.
        val x = layout.left + layout.translationX - distanceX
        val y = layout.top + layout.translationY - distanceY
        layout.translationX = x.coerceIn(0f, maxX) - layout.left
        layout.translationY = y.coerceIn(0f, maxY) - layout.top
        return true
    }
}
