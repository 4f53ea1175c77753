package com.qiyukf.unicorn.widget.tabLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs (setTabs); the selected one is marked selected, and a tap selects a tab and tells the listener. */
public class PagerTabLayout extends LinearLayout {

    /** Hears the tapped tab's position. */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private OnTabClickListener listener;

    public PagerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /** Shows these tabs, the one at selected marked. */
    public void setTabs(PagerTab[] tabs, int selected) {
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs[i].title);
            tab.setMaxLines(tabs[i].maxLines);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 12, 24, 12);
            tab.setSelected(i == selected);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setSelected(j == position);
                    }
                    if (listener != null) {
                        listener.onTabClick(position);
                    }
                }
            });
            addView(tab);
        }
    }
}
