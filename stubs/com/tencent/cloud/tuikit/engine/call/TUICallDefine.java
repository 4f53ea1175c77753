// Stand-in for the call engine SDK's TUICallDefine: media types, call parameters, call records and error codes.
package com.tencent.cloud.tuikit.engine.call;

import java.util.ArrayList;
import java.util.List;

public class TUICallDefine {
    public static final int ERROR_NOT_LOGGED_IN = -1001;
    public static final int ERROR_PARAM_INVALID = -1002;
    public static final int ERROR_REQUEST_REFUSED = -1003;

    public enum MediaType { Unknown, Audio, Video }

    public enum CallEndReason { Unknown, Hangup, Reject, NoResponse, Offline, LineBusy, Canceled }

    public static class CallParams {
        public String userData = "";
        public int timeout = 30;
        public String chatGroupId = "";
    }

    public static class CallRecords {
        public enum Result { Unknown, Missed, Incoming, Outgoing }

        public String callId = "";
        public String groupId = "";
        public String inviter = "";
        public List<String> inviteList = new ArrayList<>();
        public MediaType mediaType = MediaType.Unknown;
        public Result result = Result.Unknown;
        public long beginTime;
        public long totalTime;
    }

    public static class RecentCallsFilter {
    }
}
