/*
 * A frame for a message bubble's content that calls its holder's onViewDetached after the frame
 * leaves the window. If no holder was set through setDetachListener, detaching does nothing extra.
 */
package com.qiyukf.uikit.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import holder.BaseViewHolder;

/** A message bubble's content frame; tells its holder when it leaves the window. */
public class MsgContainerLayout extends FrameLayout {

    private BaseViewHolder detachListener;

    public MsgContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetachListener(BaseViewHolder holder) {
        detachListener = holder;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The frame's own detach runs first, so the holder is notified only after the view has
        // actually left the window.
        super.onDetachedFromWindow();
        if (detachListener != null) {
            detachListener.onViewDetached();
        }
    }
}
