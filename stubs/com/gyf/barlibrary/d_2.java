// Stand-in: the renamed ImmersionBar (an AAR): Y = with, p = fitsSystemWindows, T = statusBarColor,
// V = statusBarDarkFont, H = keyboardEnable, C = init. init applies the status bar settings to the window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class d_2 {
    private final Activity activity;
    private boolean fitsSystemWindows;
    private int statusBarColorRes;
    private boolean darkFont;
    private boolean keyboardEnable;

    private d_2(Activity activity) {
        this.activity = activity;
    }

    public static d_2 Y(Activity activity) {
        return new d_2(activity);
    }

    public d_2 p(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public d_2 T(int colorRes) {
        statusBarColorRes = colorRes;
        return this;
    }

    public d_2 V(boolean dark, float alpha) {
        darkFont = dark;
        return this;
    }

    public d_2 H(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void C() {
        if (statusBarColorRes != 0) {
            activity.getWindow().setStatusBarColor(activity.getColor(statusBarColorRes));
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (keyboardEnable) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setFitsSystemWindows(fitsSystemWindows);
        }
    }
}
