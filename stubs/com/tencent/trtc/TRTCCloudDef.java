// Stand-in for TRTC's TRTCCloudDef: a user's volume (0-100) and network quality (0 unknown .. 6 down).
package com.tencent.trtc;

public class TRTCCloudDef {
    public static class TRTCVolumeInfo {
        public String userId = "";
        public int volume;
    }

    public static class TRTCQuality {
        public String userId = "";
        public int quality;
    }
}
