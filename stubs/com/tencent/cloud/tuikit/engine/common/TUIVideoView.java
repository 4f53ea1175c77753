// Stand-in for the engine SDK's TUIVideoView: the view a video stream renders into (no video here).
package com.tencent.cloud.tuikit.engine.common;

import android.content.Context;
import android.widget.FrameLayout;

public class TUIVideoView extends FrameLayout {
    public TUIVideoView(Context context) {
        super(context);
    }
}
