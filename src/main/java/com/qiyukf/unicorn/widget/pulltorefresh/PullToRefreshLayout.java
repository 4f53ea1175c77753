package com.qiyukf.unicorn.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a pullable list; while it refreshes (autoRefresh, until finishRefresh) or loads more
 * (until finishLoadMore) a bar shows at its top. The result given to finish* is 0 done, 1 failed,
 * 2 nothing more. The pull gesture is not handled: nothing hands a pull to the listener yet.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout layout);

        void onLoadMore(PullToRefreshLayout layout);
    }

    private OnRefreshListener listener;
    private final View progress;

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
}
