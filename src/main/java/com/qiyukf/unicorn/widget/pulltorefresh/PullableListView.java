package com.qiyukf.unicorn.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list that says whether it may be pulled down (refresh) and up (load more). */
public class PullableListView extends ListView {
    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = true;

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullEnabled(boolean pullDown, boolean pullUp) {
        this.pullDownEnabled = pullDown;
        this.pullUpEnabled = pullUp;
    }

    public boolean canPullDown() {
        return pullDownEnabled;
    }

    public boolean canPullUp() {
        return pullUpEnabled;
    }
}
