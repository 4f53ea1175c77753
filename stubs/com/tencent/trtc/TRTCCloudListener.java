// Stand-in: TRTCCloud's listener, the callbacks the stores override.
package com.tencent.trtc;

public abstract class TRTCCloudListener {
    public void onExitRoom(int reason) {
    }
}
