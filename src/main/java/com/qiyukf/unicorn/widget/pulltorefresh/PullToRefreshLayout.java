package com.qiyukf.unicorn.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a pullable list; while it refreshes (autoRefresh, until finishRefresh) or loads more
 * (until finishLoadMore) a bar shows at its top. The result given to finish* is 0 done, 1 failed,
 * 2 nothing more. A pull of the pullable list past its end hands on: down from its top refreshes,
 * up from its bottom loads more, while the list allows that pull and nothing runs.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout layout);

        void onLoadMore(PullToRefreshLayout layout);
    }

    private OnRefreshListener listener;
    private final View progress;
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new android.widget.ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows the refreshing state, as if the list had been pulled down. */
    public void autoRefresh() {
        progress.setVisibility(VISIBLE);
    }

    public void finishRefresh(int result) {
        progress.setVisibility(GONE);
    }

    public void finishLoadMore(int result) {
        progress.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            pulled(event.getY() - downY);
        }
        return super.dispatchTouchEvent(event);
    }

    /** A pull of more than 48dp: positive down, negative up. */
    private void pulled(float distance) {
        PullableListView list = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PullableListView) {
                list = (PullableListView) getChildAt(i);
            }
        }
        if (listener == null || list == null || progress.getVisibility() == VISIBLE
                || Math.abs(distance) < 48 * getResources().getDisplayMetrics().density) {
            return;
        }
        if (distance > 0 && list.canPullDown() && list.getFirstVisiblePosition() == 0) {
            autoRefresh();
            listener.onRefresh(this);
        } else if (distance < 0 && list.canPullUp() && list.getLastVisiblePosition() >= list.getCount() - 1) {
            progress.setVisibility(VISIBLE);
            listener.onLoadMore(this);
        }
    }
}
